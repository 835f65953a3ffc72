/*
 * Runs the game loop on its own thread and routes drawing and keys to the menu (IntroCanvas), the
 * level (GameLevel) or both. While loading is true, the loop does one blocking load: loadGame when
 * screenState is 4, openMenu otherwise. paint shows a progress screen during that load. Each
 * loader tears down what the other built, builds its own part, then clears loading and sets
 * running again. The sprite lists, map and level are static, so other classes reach them through
 * this class.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {

    private static boolean running = true;
    private static long lastFrameTime = 0;
    /**
     * Minimum milliseconds per frame. 65 gives at most about 15 frames a second.
     */
    private static byte frameDelay = 65;
    private static Thread gameThread;
    /**
     * 12 is the start value, for which drawLoading shows only a black screen. 4 makes the loop
     * load a level instead of the menu.
     */
    public static byte screenState = 12;
    /**
     * Pixels of progress-bar width for each unit of progress.
     */
    private static byte progressStep = 10;
    public static byte progress = 0;
    public static boolean loading = true;
    private int hudX = 30;
    private int hudY = 160;
    public static GameLevel world;
    public static ScrollingMap tileMap;
    public static IntroCanvas menu;
    public static EntityList spritePool;
    public static EntityList enemySprites;
    public static EntityList bulletSprites;
    public static EntityList effectSprites;
    public static EntityList npcSprites;
    public static EntityList objectSprites;

    public GameCanvas() {
        try
        {
            // Screen size is read once here. The map buffer size and the scroll limits in
            // ScrollingMap are derived from it.
            GameData.screenWidth = (short) getWidth();
            GameData.screenHeight = (short) getHeight();
            GameData.loadSaveLevel();
        }
        catch(Exception e)
        {
            
        }
    }
    
    /**
     * 功能性-绘画
     */
    protected void paint(Graphics g)
    {
        try
        {
            // While loading, only the progress screen is drawn, even if a menu or world still
            // exists.
            if(loading)
            {
                drawLoading(g);
                return;
            }

            // The menu is drawn first, so if both exist the world paints over it.
            if(menu != null) menu.draw(g);
            if(world != null) drawWorld(g);
        }
        catch(Exception e)
        {
            
        }
    }
    
    public void startThread()
    {
        try
        {
            gameThread = new Thread(this);
            running = true;
            gameThread.start();
        }
        catch(Exception e)
        {
            
        }
    }
    
    public void run()
    {
        // A thread started again (by showNotify or startApp) replaces this one, which then ends.
        while(running && gameThread == Thread.currentThread())
        {
            lastFrameTime = System.currentTimeMillis();
            if(loading)
            {
                // Cleared before the load, so if the loader throws before setting running again,
                // the frame loop ends.
                running = false;
                if(screenState == 4)
                {
                    loadGame();
                }
                else
                {
                    openMenu();
                }
            }
            // serviceRepaints makes the pending paint finish before the frame wait starts.
            repaint();
            serviceRepaints();
            // Yields until frameDelay ms have passed since the frame began. A frame that already
            // took longer does not wait at all.
            while((System.currentTimeMillis() - lastFrameTime) < frameDelay)
                Thread.yield();
        }
    }
    
    protected void keyPressed(int keyCode) {
        if (loading)
        {
            return;
        }
        // Press codes: 50, 56, 52 and 54 are MIDP's digit keys 2, 8, 4 and 6, and share game codes
        // 1 to 4 with -1 to -4. Unlisted keys send 0.
        int s40key = 0;
        switch (keyCode) {
            case -1:
            case 50:
                s40key = 1;
                break;
            case -2:
            case 56:
                s40key = 2;
                break;
            case -3:
            case 52:
                s40key = 3;
                break;
            case -4:
            case 54:
                s40key = 4;
                break;
            case 55:
                s40key = 6;
                break;
            case 57:
                s40key = 7;
                break;
            case 53:
                s40key = 5;
                break;
            case -6:   // Soft Key 1
                s40key = 10;
                break;
            case -5:   // Menu Key
                s40key = 12;
                break;
            case -7:   // Soft Key 2
                s40key = 11;
                break;
        }
        // The code goes to both the menu and the world when both exist.
        if (menu != null)
        {
            menu.handleKey(s40key);
        }
        if (world != null)
        {
            world.handleKey(s40key);
        }
    }
    
    protected void keyReleased(int keyCode) {
        if (world == null)
        {
            return;
        }
        // Releases send their own codes (8, 9, 13, 14) for the same key pairs that send 3, 4, 1
        // and 2 on press. The menu never receives releases.
        switch (keyCode) {
            case -3:
            case 52:
                world.handleKey(8);
                break;
            case -4:
            case 54:
                world.handleKey(9);
                break;
            case -1:
            case 50:
                world.handleKey(13);
                break;
            case -2:
            case 56:
                world.handleKey(14);
                break;
        }
    }

    
    private void drawLoading(Graphics graphics) {
        //starts from top left corner
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        // The text is drawn with last argument 3. Then the clip is narrowed to progress * 10
        // pixels and the text is drawn again with 4 over it, so the second form fills in from the
        // left as loading advances. loadGame reaches progress 9, which is 90 pixels; openMenu
        // reaches 10, which is 100 pixels.
        if (screenState != 12)
        {
            GameData.drawOutlinedText(graphics, "\u5495\u5421\u5927\u5192\u9669", 50, 150, 3);
            graphics.setClip(50, 150, progress * progressStep, 50);
            GameData.drawOutlinedText(graphics, "\u5495\u5421\u5927\u5192\u9669", 50, 150, 4);
        }
    }
    
    public void loadGame()
    {
        try
        {
            // Coming from a level, the old sprite lists, map, level images and map arrays are
            // dropped before new ones are built. world itself is kept and reloaded below.
            if(world != null)
            {
                spritePool.clear();
                npcSprites.clear();
                enemySprites.clear();
                bulletSprites.clear();
                objectSprites.clear();
                effectSprites.clear();
                tileMap.release();
                GameData.releaseLevelImages();
                spritePool = null;
                npcSprites = null;
                enemySprites = null;
                bulletSprites = null;
                objectSprites = null;
                effectSprites = null;
                GameData.tiles = null;
                GameData.flags = null;
                tileMap = null;
                System.gc();
            }
            else if(menu != null)
            {
                // Coming from the menu, only the menu is released.
                menu.release();
                menu = null;
                System.gc();
            }

            progress += 2;
            repaint();

            //Creating game objects 
            spritePool = new EntityList((byte) 0);
            npcSprites = new EntityList((byte) 3);
            enemySprites = new EntityList((byte) 1);
            bulletSprites = new EntityList((byte) 2);
            objectSprites = new EntityList((byte) 4);
            effectSprites = new EntityList((byte) 5);
            progress++;
            repaint();
            // Fills the pool that type 0 spawns take sprites from; each sprite is created
            // uninitialised.
            for (int j = 0; j < 50; j++) {
                spritePool.spawn((byte) 0, 0, (byte) 0, 0, 0, (byte) 0, (byte) 0, (byte) 0);
            }
            repaint();
            // The ScrollingMap constructor reads the level map into GameData.tiles and flags and
            // draws the first view into its buffer.
            tileMap = new ScrollingMap();
            progress++;
            repaint();
            //loading level images
            GameData.loadLevelImages();
            progress++;
            repaint();

            //Creating Level
            if (world == null) {
                // The first load builds a GameLevel; later loads reuse it through loadLevel.
                world = new GameLevel();
            } else {
                world.loadLevel();
            }
            progress++;
            repaint();
            progress++;

            GameData.spawnLevelObjects();
            
            GameData.collectGarbage("endLoadGame:");
            repaint();
            progress += 2;
            repaint();
            // Reset so the next load's bar starts empty.
            progress = 0;
            loading = false;
            running = true;
        }
        catch(Exception e)
        {
            
        }
    }
    
    private void drawWorld(Graphics g)
    {
        try
        {
            world.paint(g);
        }
        catch(Exception e)
        {
            
        }
    }
    
    private void openMenu() {
        try
        {
            // Leaving a level also nulls world, unlike loadGame, so the next loadGame builds a
            // fresh GameLevel.
            if(world != null)
            {
                world.releaseResources();
                tileMap.release();
                GameData.releaseLevelImages();
                spritePool.clear();
                enemySprites.clear();
                objectSprites.clear();
                effectSprites.clear();
                npcSprites.clear();
                bulletSprites.clear();
                spritePool = null;
                enemySprites = null;
                objectSprites = null;
                effectSprites = null;
                npcSprites = null;
                bulletSprites = null;
                world = null;
                tileMap = null;
                GameData.tiles = null;
                GameData.flags = null;
                System.gc();
            }
            progress += 5;
            repaint();
            menu = new IntroCanvas();
            progress += 5;
            repaint();
            loading = false;
            running = true;
            progress = 0;
        }
        catch(Exception e)
        {
            
        }
    }
    
    protected void showNotify()
    {
        // GameData.shown is set here and cleared by hideNotify. The thread is started only when
        // the flag was clear.
        if(!GameData.shown)
        {
            GameData.shown = true;
            startThread();
        }
    }
    
    protected void hideNotify()
    {
        GameData.shown = false;
        if(screenState == 4)
        {
            screenState = 5;
        }
    }
}
