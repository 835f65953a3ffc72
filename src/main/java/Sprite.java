import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every creature and object of a level except the player. x and y are the world position of the
 * top-left corner; GameData reads the same position with the axes swapped (posY horizontal, posX
 * vertical), so update keeps the two pairs in step around each GameData call. All contact with the
 * player and with thrown darts goes through GameData.updateSpriteCollisions.
 */
public class Sprite {
    public byte type;
    public int x;
    public int y;
    public int width;
    public int height;
    public int posX;
    public int posY;
    public int hitboxOffsetX;
    public int hitboxOffsetY;
    public int hitboxWidth;
    public int hitboxHeight;
    /**
     * 1 harmful, 2 struck (no contact at all); kinds that change state set it in update.
     */
    public byte state;
    public boolean active;
    /**
     * The player is riding or held by this sprite: set only for kind 5, kind 6 and kinds 21 to 30
     * other than 25.
     */
    public boolean alive;
    public int health;
    public int extra;
    public boolean hit;
    public boolean triggered;
    public boolean turned;
    public int timer;
    public byte[] frames;
    public byte frameIndex;
    public byte phase;
    public byte id;
    public byte linkId;
    public byte variant;
    public int pushDistance;
    public boolean facingLeft;
    public int startX;
    public int startY;

    public Sprite() {
    }

    /**
     * Resets every field. Type 0 leaves the sprite inactive, which is how it goes back to the pool.
     * subMode becomes id, mode linkId and flag variant.
     */
    public void init(byte type, int x, int y, byte mode, byte subMode, byte flag) {
        this.type = type;
        this.x = startX = posY = x;
        this.y = startY = posX = y;
        active = type != 0;
        alive = hit = turned = false;
        id = subMode;
        linkId = mode;
        variant = flag;
        timer = 0;
        phase = 0;
        pushDistance = 2;
        frameIndex = 0;
        frames = new byte[]{0};
        health = type == GameData.KIND_1 ? 20 : 10;
        extra = type == GameData.KIND_11 ? 1000 : 2000;
        state = (byte) (type == GameData.KIND_1 || type == GameData.KIND_3 || type == GameData.KIND_5
                || type == GameData.KIND_11 || type == GameData.KIND_12 ? 1 : 0);
        // A dart flies the way it was thrown (mode 1 left); platforms of mode 3 and 4 start left or
        // up. Ready jump pads (mode 0) and lit fires on level 2 (mode 1) start triggered.
        facingLeft = type == GameData.KIND_8 ? mode == GameData.MODE_1
                : type == GameData.KIND_21 && mode >= GameData.MODE_3;
        triggered = type == GameData.KIND_8 || type == GameData.KIND_24 && mode == GameData.MODE_0
                || type == GameData.KIND_25 && mode == GameData.MODE_1 && GameData.levelNumber == 2;
        switch (type) {
            case GameData.KIND_1: setSize(20, 14); break;
            case GameData.KIND_2: setSize(12, 14); break;
            case GameData.KIND_3: setSize(20, 10); break;
            case GameData.KIND_5: setSize(32, 10); break;
            case GameData.KIND_6: setSize(16, 16); break;
            case GameData.KIND_8: setSize(10, 5); break;
            case GameData.KIND_11: setSize(12, 10); break;
            case GameData.KIND_12:
                setSize(16, 8);
                frames = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3};
                break;
            case GameData.KIND_17:
                setSize(8, 24);
                frames = new byte[]{0, 1};
                break;
            case GameData.KIND_18: setSize(20, 14); break;
            case GameData.KIND_21: setSize(32, 8); break;
            case GameData.KIND_24:
                setSize(16, 8);
                frames = new byte[]{(byte) (triggered ? 2 : 1)};
                break;
            case GameData.KIND_25: setSize(12, 16); break;
            case GameData.KIND_26: setSize(12, 24); break;
            case GameData.KIND_27: setSize(40, 8); break;
            case GameData.KIND_29: setSize(12, 12); break;
            default: setSize(12, 10);
        }
    }

    private void setSize(int w, int h) {
        width = hitboxWidth = w;
        height = hitboxHeight = h;
        hitboxOffsetX = hitboxOffsetY = 0;
    }

    public void update() {
        if (!active) {
            return;
        }
        // Struck: a short pause without contact, then gone if the hit was lethal.
        if (state == 2) {
            if (++timer > 6) {
                timer = 0;
                if (health <= 0) {
                    active = false;
                }
                // Every kind that can be struck is harmful in its own state; kinds whose state
                // changes set it again below.
                state = 1;
            }
            return;
        }
        if (health <= 0) {
            active = false;
            return;
        }
        int step = facingLeft ? -1 : 1;
        switch (type) {
            case GameData.KIND_1:
            case GameData.KIND_3:
                if (!fall()) {
                    int front = facingLeft ? x - 1 : x + width;
                    if (isWall(front, y + height - 1) || !isGround(front, y + height)
                            || Math.abs(x + step - startX) > 48) {
                        turnAround();
                    } else {
                        x += step;
                    }
                }
                break;
            case GameData.KIND_11:
                x += step;
                if (Math.abs(x - startX) >= 48) {
                    turnAround();
                }
                break;
            case GameData.KIND_2:
            case GameData.KIND_18:
                // Leaps 48 px up and falls back, then waits.
                timer++;
                if (timer <= 12) {
                    y -= 4;
                } else if (timer <= 24) {
                    y += 4;
                } else if (timer > 54) {
                    timer = 0;
                }
                if (type == GameData.KIND_18) {
                    state = (byte) (y < startY ? 1 : 0);
                }
                break;
            case GameData.KIND_5:
                // An attack calms it for good.
                if (triggered) {
                    state = 0;
                }
                break;
            case GameData.KIND_6:
                if (timer == 0 && Math.abs(GameCanvas.world.posX - x) < GameData.screenWidth) {
                    facingLeft = GameCanvas.world.posX < x;
                    step = facingLeft ? -1 : 1;
                    timer = 1;
                }
                fall();
                if (timer > 0) {
                    timer++;
                    if (!isWall(facingLeft ? x - 2 : x + width + 1, y + height - 1)) {
                        x += step * 2;
                    }
                }
                break;
            case GameData.KIND_8:
                if (triggered) {
                    x += step * 6;
                    if (isWall(facingLeft ? x : x + width, y) || Math.abs(x - startX) >= 100) {
                        triggered = false;
                    }
                } else {
                    fall();
                }
                break;
            case GameData.KIND_12:
                frameIndex = (byte) ((frameIndex + 1) % frames.length);
                break;
            case GameData.KIND_17:
                timer = (timer + 1) % 60;
                state = frameIndex = (byte) (timer < 30 ? 0 : 1);
                break;
            case GameData.KIND_21:
                // linkId is the mode: 1 and 3 sideways, 2 and 4 up and down, 0 still.
                if (linkId != 0) {
                    boolean sideways = linkId % 2 == 1;
                    if (sideways) {
                        x += step;
                        if (alive) {
                            GameCanvas.world.posX += step;
                        }
                    } else {
                        y += step;
                    }
                    if (Math.abs(sideways ? x - startX : y - startY) >= 48) {
                        turnAround();
                    }
                }
                break;
            case GameData.KIND_24:
                if (state == 1) {
                    frameIndex++;
                    if (frameIndex >= frames.length) {
                        frames = new byte[]{2};
                        frameIndex = 0;
                        state = 0;
                    } else if (frames[frameIndex] == 0 && !turned) {
                        turned = true;
                        if (hit) {
                            GameCanvas.world.setState((byte) 0, (byte) 14);
                        }
                    }
                } else {
                    frames[0] = (byte) (triggered ? 2 : 1);
                }
                break;
            case GameData.KIND_27:
                if (canMove()) {
                    x++;
                    if (alive) {
                        GameCanvas.world.posX++;
                    }
                }
                break;
        }

        posY = x;
        posX = y;
        GameData.updateSpriteCollisions(this, type == GameData.KIND_1 || type == GameData.KIND_2
                || type == GameData.KIND_3 || type == GameData.KIND_11 || type == GameData.KIND_25
                || type == GameData.KIND_26);
        x = posY;
        y = posX;

        if (type == GameData.KIND_6) {
            alive = hit && GameCanvas.world.dead;
        } else if (type == GameData.KIND_5 || type > 20 && type < 31 && type != GameData.KIND_25) {
            alive = hit;
        }
    }

    public void draw(Graphics g) {
        Image img = image();
        if (img == null) {
            return;
        }
        int drawX = x + GameCanvas.tileMap.offsetX;
        int drawY = y + GameCanvas.tileMap.offsetY;
        g.setClip(drawX, drawY, width, height);
        g.drawImage(img, drawX - frames[frameIndex] * width, drawY, 0);
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
    }

    private Image image() {
        switch (type) {
            case GameData.KIND_1: return GameData.pigImage;
            case GameData.KIND_2: return GameData.fishImage;
            case GameData.KIND_3: return facingLeft ? GameData.lizardBImage : GameData.lizardImage;
            case GameData.KIND_5: return GameData.caymanImage;
            case GameData.KIND_6: return GameData.headImage;
            case GameData.KIND_8: return triggered ? GameCanvas.world.dartsImage : GameCanvas.world.dartsAltImage;
            case GameData.KIND_11: return GameData.beetleImage;
            case GameData.KIND_12: return GameData.mudImage;
            case GameData.KIND_17: return GameData.javelinImage;
            case GameData.KIND_18: return GameData.fish2Image;
            case GameData.KIND_21: return GameData.platformImage;
            case GameData.KIND_22: return GameData.rockImage;
            case GameData.KIND_24: return GameData.jumpImage;
            case GameData.KIND_25: return GameData.fireImage;
            case GameData.KIND_26:
                // Level 3 loads no open totem.
                return triggered && GameData.totemOpenImage != null ? GameData.totemOpenImage : GameData.totemImage;
            case GameData.KIND_27: return GameData.raftImage;
            case GameData.KIND_29: return GameData.boxImage;
            case GameData.KIND_50: return GameData.rouImage;
        }
        return null;
    }

    /**
     * Struck: state 2 for a short while, after which update removes a sprite with no health left.
     */
    public void kill() {
        state = 2;
        timer = 0;
    }

    public void turnAround() {
        facingLeft = !facingLeft;
    }

    /**
     * The raft is under way: started and nothing solid ahead.
     */
    public boolean canMove() {
        return phase == 1 && !isWall(x + width, y + height / 2);
    }

    /**
     * After GameData pushes a kind 22 (posY is its horizontal position), keeps it out of walls.
     */
    public void onMoved() {
        while (isWall(posY + hitboxOffsetX + hitboxWidth, posX + hitboxOffsetY + hitboxHeight - 1)) {
            posY--;
        }
        while (isWall(posY + hitboxOffsetX, posX + hitboxOffsetY + hitboxHeight - 1)) {
            posY++;
        }
    }

    /**
     * Drops 4 px while nothing solid is under the sprite and lands on the tile's top; a sprite
     * that falls out of the map is gone. Returns whether it fell.
     */
    private boolean fall() {
        if (isGround(x + width / 2, y + height)) {
            return false;
        }
        y += 4;
        if (isGround(x + width / 2, y + height)) {
            y = (y + height) / GameCanvas.tileMap.tileHeight * GameCanvas.tileMap.tileHeight - height;
        }
        if (y > GameData.mapRows * GameCanvas.tileMap.tileHeight) {
            active = false;
        }
        return true;
    }

    private static int tileAt(int px, int py) {
        int col = px / GameCanvas.tileMap.tileWidth;
        int row = py / GameCanvas.tileMap.tileHeight;
        if (px < 0 || py < 0 || row >= GameData.mapRows || col >= GameData.mapCols) {
            return 0;
        }
        return GameData.tiles[row][col];
    }

    // Walls are tiles 1 and 2; ground is those and the ledge, 3.
    private static boolean isWall(int px, int py) {
        int t = tileAt(px, py);
        return t == 1 || t == 2;
    }

    private static boolean isGround(int px, int py) {
        return isWall(px, py) || tileAt(px, py) == 3;
    }
}
