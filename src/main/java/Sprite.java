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
    public boolean holdingPlayer;
    public int health;
    public int points;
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
        holdingPlayer = hit = turned = false;
        id = subMode;
        linkId = mode;
        variant = flag;
        timer = 0;
        phase = 0;
        pushDistance = 2;
        frameIndex = 0;
        frames = new byte[]{0};
        health = type == GameData.KIND_PIG ? 20 : 10;
        points = type == GameData.KIND_BEETLE ? 1000 : 2000;
        state = (byte) (type == GameData.KIND_PIG || type == GameData.KIND_LIZARD
                || type == GameData.KIND_CAYMAN || type == GameData.KIND_BEETLE
                || type == GameData.KIND_MUD ? 1 : 0);
        // A dart flies the way it was thrown (mode 1 left); platforms of mode 3 and 4 start left or
        // up. Ready jump pads (mode 0) and lit fires on level 2 (mode 1) start triggered.
        facingLeft = type == GameData.KIND_DART ? mode == GameData.MODE_1
                : type == GameData.KIND_PLATFORM && mode >= GameData.MODE_3;
        triggered = type == GameData.KIND_DART
                || type == GameData.KIND_JUMP_PAD && mode == GameData.MODE_0
                || type == GameData.KIND_FIRE && mode == GameData.MODE_1
                && GameData.levelNumber == 2;
        switch (type) {
            case GameData.KIND_PIG: setSize(20, 14); break;
            case GameData.KIND_FISH: setSize(12, 14); break;
            case GameData.KIND_LIZARD: setSize(20, 10); break;
            case GameData.KIND_CAYMAN: setSize(32, 10); break;
            case GameData.KIND_HEAD: setSize(16, 16); break;
            case GameData.KIND_DART: setSize(10, 5); break;
            case GameData.KIND_BEETLE: setSize(12, 10); break;
            case GameData.KIND_MUD:
                setSize(16, 8);
                frames = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3};
                break;
            case GameData.KIND_JAVELIN:
                setSize(8, 24);
                frames = new byte[]{0, 1};
                break;
            case GameData.KIND_FISH2: setSize(20, 14); break;
            case GameData.KIND_PLATFORM: setSize(32, 8); break;
            case GameData.KIND_JUMP_PAD:
                setSize(16, 8);
                frames = new byte[]{(byte) (triggered ? 2 : 1)};
                break;
            case GameData.KIND_FIRE: setSize(12, 16); break;
            case GameData.KIND_TOTEM: setSize(12, 24); break;
            case GameData.KIND_RAFT: setSize(40, 8); break;
            case GameData.KIND_BOX: setSize(12, 12); break;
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
            case GameData.KIND_PIG:
            case GameData.KIND_LIZARD:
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
            case GameData.KIND_BEETLE:
                x += step;
                if (Math.abs(x - startX) >= 48) {
                    turnAround();
                }
                break;
            case GameData.KIND_FISH:
            case GameData.KIND_FISH2:
                // Leaps 48 px up and falls back, then waits.
                timer++;
                if (timer <= 12) {
                    y -= 4;
                } else if (timer <= 24) {
                    y += 4;
                } else if (timer > 54) {
                    timer = 0;
                }
                if (type == GameData.KIND_FISH2) {
                    state = (byte) (y < startY ? 1 : 0);
                }
                break;
            case GameData.KIND_CAYMAN:
                // An attack calms it for good.
                if (triggered) {
                    state = 0;
                }
                break;
            case GameData.KIND_HEAD:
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
            case GameData.KIND_DART:
                if (triggered) {
                    x += step * 6;
                    if (isWall(facingLeft ? x : x + width, y) || Math.abs(x - startX) >= 100) {
                        triggered = false;
                    }
                } else {
                    fall();
                }
                break;
            case GameData.KIND_MUD:
                frameIndex = (byte) ((frameIndex + 1) % frames.length);
                break;
            case GameData.KIND_JAVELIN:
                timer = (timer + 1) % 60;
                state = frameIndex = (byte) (timer < 30 ? 0 : 1);
                break;
            case GameData.KIND_PLATFORM:
                // linkId is the mode: 1 and 3 sideways, 2 and 4 up and down, 0 still.
                if (linkId != 0) {
                    boolean sideways = linkId % 2 == 1;
                    if (sideways) {
                        x += step;
                        if (holdingPlayer) {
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
            case GameData.KIND_JUMP_PAD:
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
            case GameData.KIND_RAFT:
                if (canMove()) {
                    x++;
                    if (holdingPlayer) {
                        GameCanvas.world.posX++;
                    }
                }
                break;
        }

        posY = x;
        posX = y;
        GameData.updateSpriteCollisions(this, type == GameData.KIND_PIG || type == GameData.KIND_FISH
                || type == GameData.KIND_LIZARD || type == GameData.KIND_BEETLE
                || type == GameData.KIND_FIRE || type == GameData.KIND_TOTEM);
        x = posY;
        y = posX;

        if (type == GameData.KIND_HEAD) {
            holdingPlayer = hit && GameCanvas.world.frozen;
        } else if (type == GameData.KIND_CAYMAN
                || type > 20 && type < 31 && type != GameData.KIND_FIRE) {
            holdingPlayer = hit;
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
            case GameData.KIND_PIG: return GameData.pigImage;
            case GameData.KIND_FISH: return GameData.fishImage;
            case GameData.KIND_LIZARD:
                return facingLeft ? GameData.lizardBImage : GameData.lizardImage;
            case GameData.KIND_CAYMAN: return GameData.caymanImage;
            case GameData.KIND_HEAD: return GameData.headImage;
            case GameData.KIND_DART:
                return triggered ? GameCanvas.world.dartsImage : GameCanvas.world.dartsAltImage;
            case GameData.KIND_BEETLE: return GameData.beetleImage;
            case GameData.KIND_MUD: return GameData.mudImage;
            case GameData.KIND_JAVELIN: return GameData.javelinImage;
            case GameData.KIND_FISH2: return GameData.fish2Image;
            case GameData.KIND_PLATFORM: return GameData.platformImage;
            case GameData.KIND_ROCK: return GameData.rockImage;
            case GameData.KIND_JUMP_PAD: return GameData.jumpImage;
            case GameData.KIND_FIRE: return GameData.fireImage;
            case GameData.KIND_TOTEM:
                // Level 3 loads no open totem.
                return triggered && GameData.totemOpenImage != null ? GameData.totemOpenImage : GameData.totemImage;
            case GameData.KIND_RAFT: return GameData.raftImage;
            case GameData.KIND_BOX: return GameData.boxImage;
            case GameData.KIND_MEAT: return GameData.rouImage;
        }
        return null;
    }

    /**
     * Struck: state 2 for a short while, after which update removes a sprite with no health left.
     */
    public void strike() {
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
