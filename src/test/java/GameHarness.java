import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless host, then stops the canvas's own frame loop
 * so that each test steps frames itself: a frame is one paint of the canvas, with a pending load
 * run first, as GameCanvas.run does.
 */
public abstract class GameHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
    static final int KEY5 = 53, KEY7 = 55;
    static GameCanvas canvas;
    static Image screen;

    @BeforeClass
    public static void startGame() throws Exception {
        if (canvas != null) {
            return;
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MIDletAct"});
        for (int i = 0; i < 200 && (GameCanvas.menu == null || GameCanvas.loading); i++) {
            Thread.sleep(20);
        }
        screen = Image.createImage(176, 220);
        canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        field("running").setBoolean(null, false);
        ((Thread) field("gameThread").get(null)).join(5000);
    }

    static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void frames(int n) throws Exception {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; i++) {
            if (GameCanvas.loading) {
                if (GameCanvas.screenState == 4) {
                    canvas.loadGame();
                } else {
                    java.lang.reflect.Method open = GameCanvas.class.getDeclaredMethod("openMenu");
                    open.setAccessible(true);
                    open.invoke(canvas);
                }
                // A load asks the host to repaint as it goes; those paints run on the host's own
                // thread, so they are let finish before the next frame. Once the MIDlet has quit,
                // the host paints nothing more.
                if (midlet() != null) {
                    canvas.serviceRepaints();
                }
            }
            canvas.paint(g);
        }
    }

    static Object midlet() throws Exception {
        Field instance = MIDletAct.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance.get(null);
    }

    static void press(int key) throws Exception {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        frames(1);
    }

    static void hold(int key, int n) throws Exception {
        canvas.keyPressed(key);
        frames(n);
        canvas.keyReleased(key);
        frames(1);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static int[] pixels(int y, int h) {
        int[] rgb = new int[176 * h];
        screen.getRGB(rgb, 0, 176, 0, y, 176, h);
        return rgb;
    }

    /** Back to the main menu, as a level's "end" or a finished screen leads there. */
    static void mainMenu() throws Exception {
        GameCanvas.screenState = 2;
        GameCanvas.loading = true;
        frames(2);
    }

    /** From the main menu through the level list into level n, with the briefing closed. */
    static GameLevel level(int n) throws Exception {
        mainMenu();
        GameData.savedLevel = 4;
        press(FIRE);
        for (int i = 1; i < n; i++) {
            press(DOWN);
        }
        press(FIRE);
        frames(1);
        press(KEY5);
        return GameCanvas.world;
    }

    /** Puts the player standing at x, y with the view on it. */
    static GameLevel place(int x, int y) throws Exception {
        GameLevel world = GameCanvas.world;
        world.posX = x;
        world.posY = y;
        world.setState((byte) 0, (byte) 8);
        GameCanvas.tileMap.reset(Math.min(0, Math.max(178 - GameData.mapCols * 8, 80 - x)),
                Math.min(0, Math.max(222 - GameData.mapRows * 8, 100 - y)));
        return world;
    }

    static Sprite spawn(EntityList list, int kind, int x, int y, int mode, int subMode, int flag) {
        list.spawn((byte) 0, 0, (byte) kind, x, y, (byte) mode, (byte) subMode, (byte) flag);
        return list.get(list.size() - 1);
    }

    static String[] records(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        String[] out = new String[rs.getNumRecords()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new String(rs.getRecord(i + 1));
        }
        rs.closeRecordStore();
        return out;
    }

    static void deleteStore(String store) {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (Exception absent) {
        }
    }

    static boolean until(java.util.function.BooleanSupplier done, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
            frames(1);
        }
        return done.getAsBoolean();
    }
}
