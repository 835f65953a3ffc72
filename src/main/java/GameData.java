/*
 * Holds the game's shared static state and the level rules built on it. loadLevelImages fills
 * image fields for the current levelNumber, and spawnLevelObjects fills GameCanvas's sprite lists
 * through spawnObject. Each frame, updateSpriteCollisions checks one sprite against the player
 * (GameCanvas.world) and dispatches on the sprite's type; it calls checkLandingZone for standable
 * objects and handleSpriteTrigger for attacks and effect hits, while resolveSpriteContacts pushes
 * rocks out of a sprite. score, levelNumber and the player's counters (ammo, fishCount, preyCount
 * and others) are shared by these paths. The "SaveLevel" record store keeps savedLevel between
 * runs, and loadSaveLevel must run before saveLevel so that record 1 exists.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameData {
    /**
     * Values for currentMode, which starts at PHASE_0. PHASE_0 is also passed as the first
     * argument of world.setState in the contact code.
     */
    public static final byte PHASE_0 = 0;
    public static final byte PHASE_1 = 1;
    public static final byte PHASE_2 = 2;
    public static final byte PHASE_3 = 3;
    public static final byte PHASE_4 = 4;

    public static boolean shown = true;
    public static byte currentMode = PHASE_0;
    /**
     * Current level. The switches in loadLevelImages and spawnLevelObjects handle 1 to 4; any
     * other value places no objects and skips the per-level image cases. It starts at 4.
     */
    public static int levelNumber = 4;
    /**
     * Highest level reached, stored in the "SaveLevel" record store as decimal text. It stays 1
     * until loadSaveLevel reads a stored value.
     */
    public static int savedLevel = 1;
    public static int extraScore = 0;
    public static int elapsed = 0;
    public static byte[][] tiles;
    public static byte[][] flags;
    public static short mapCols;
    public static short mapRows;
    public static short screenWidth;
    public static short screenHeight;
    /**
     * How the game ended, for the name entry: 0 lost, 1 all four levels done.
     */
    public static byte outcome;
    public static final byte CODE_ZERO = 0x00;
    public static final byte CODE_NEG1 = -1;          // 0xff
    public static final byte CODE_NEG2 = -2;          // 0xfe
    public static final byte CODE_NEG3 = -3;
    public static final byte CODE_NEG4 = -4;
    public static final byte CODE_NEG5 = -5;          // 0xfb
    public static final byte CODE_NEG6 = -6;
    public static final byte CODE_NEG7 = -7;
    /**
     * KEY_1 to KEY_9 equal the character codes of '1' to '9' (49 to 57), which are the values MIDP
     * Canvas uses for the number keys.
     */
    public static final byte KEY_1 = 0x31;            // 49
    public static final byte KEY_2 = 0x32;            // 50
    public static final byte KEY_3 = 0x33;            // 51
    public static final byte KEY_4 = 0x34;            // 52
    public static final byte KEY_5 = 0x35;            // 53
    public static final byte KEY_6 = 0x36;            // 54
    public static final byte KEY_7 = 0x37;            // 55
    public static final byte KEY_8 = 56;
    public static final byte KEY_9 = 57;
    public static final byte TYPE_1 = 1;
    public static final byte TYPE_2 = 2;
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_4 = 4;
    public static final byte TYPE_5 = 5;
    public static final byte TYPE_6 = 6;
    public static final byte TYPE_7 = 7;
    public static final byte TYPE_8 = 8;
    public static final byte TYPE_9 = 9;
    public static final byte TYPE_10 = 10;
    public static final byte TYPE_11 = 11;
    public static final byte TYPE_12 = 12;
    public static final byte TYPE_13 = 13;
    public static final byte TYPE_14 = 14;
    public static final byte TYPE_15 = 15;
    public static final byte TYPE_16 = 16;
    public static final byte TYPE_17 = 17;
    /**
     * MODE_0 to MODE_4 are passed as the mode argument of spawnObject, and checkLandingZone passes
     * MODE_8 as the second argument of world.setState.
     */
    public static final byte MODE_0 = 0;
    public static final byte MODE_1 = 1;
    public static final byte MODE_2 = 2;
    public static final byte MODE_3 = 3;
    public static final byte MODE_4 = 4;
    public static final byte MODE_5 = 5;
    public static final byte MODE_6 = 6;
    public static final byte MODE_7 = 7;
    public static final byte MODE_8 = 8;
    /**
     * Nine fixed label strings, addressed by index 0 to 8.
     */
    public static final String[] labels = new String[]{
            "开始游戏",
            "帮    助",
            "游戏排行",
            "关    于",
            "结    束",
            "返回",
            "确定",
            "游 戏 暂 停",
            "取消"
    };
    /**
     * Per-level images, filled by loadLevelImages and set to null by releaseLevelImages. A field
     * the current level does not load keeps whatever it held before.
     */
    public static Image pigImage;
    public static Image fishImage;
    public static Image lizardImage;
    public static Image caymanImage;
    public static Image headImage;
    public static Image rouImage;
    public static Image beetleImage;
    public static Image mudImage;
    public static Image spareImage1;
    public static Image spareImage2;
    public static Image javelinImage;
    public static Image fish2Image;
    public static Image spareImage3;
    public static Image lizardBImage;
    public static Image totemImage;
    public static Image totemOpenImage;
    public static Image platformImage;
    public static Image rockImage;
    public static Image spareImage4;
    public static Image jumpImage;
    public static Image fireImage;
    public static Image boxImage;
    public static Image raftImage;
    /**
     * Sprite type values compared with Sprite.type. spawnObject routes them by range, so kinds 21
     * to 29 land in the NPC list that resolveSpriteContacts and handleSpriteTrigger scan.
     */
    public static final byte KIND_PIG = 1;
    public static final byte KIND_FISH = 2;
    public static final byte KIND_LIZARD = 3;
    public static final byte KIND_CAYMAN = 5;
    public static final byte KIND_HEAD = 6;
    public static final byte KIND_DART = 8;
    public static final byte KIND_BEETLE = 11;
    public static final byte KIND_MUD = 12;
    public static final byte KIND_15 = 15;
    public static final byte KIND_16 = 16;
    public static final byte KIND_JAVELIN = 17;
    public static final byte KIND_FISH2 = 18;
    public static final byte KIND_19 = 19;
    public static final byte KIND_PLATFORM = 21;
    public static final byte KIND_ROCK = 22;
    public static final byte KIND_23 = 23;
    public static final byte KIND_JUMP_PAD = 24;
    public static final byte KIND_FIRE = 25;
    public static final byte KIND_TOTEM = 26;
    public static final byte KIND_RAFT = 27;
    public static final byte KIND_BOX = 29;
    public static final byte KIND_47 = 47;
    public static final byte KIND_MEAT = 50;
    /**
     * Raised by KIND_MEAT pickups at full health and by the points of each sprite finished off
     * in handleSpriteTrigger.
     */
    public static int score;
    /**
     * Font.getFont(32, 0, 8) asks MIDP for the monospace face, plain style, small size; largeFont
     * asks for monospace, bold, large.
     */
    public static final Font smallFont = Font.getFont(32, 0, 8);
    public static final Font largeFont = Font.getFont(32, 1, 16);

    public GameData() {
    }

    public static void loadLevelImages() {
        // The images are read in two batches, first from index 3 and then from index 4, with
        // release() called after each batch.
        ResourceLoader loader = new ResourceLoader();
        loader.loadIndex((byte) 3);
        // Each level loads its own creature images. Level 4 reads mud1.png into mudImage where
        // levels 1 and 2 use mud.png, and level 3 loads no mud image.
        switch (levelNumber) {
            case 1:
                pigImage = loader.loadImage("pig.png");
                fishImage = loader.loadImage("fish.png");
                beetleImage = loader.loadImage("beetle.png");
                mudImage = loader.loadImage("mud.png");
                break;
            case 2:
                headImage = loader.loadImage("head.png");
                lizardImage = loader.loadImage("lizard.png");
                lizardBImage = loader.loadImage("lizardB.png");
                javelinImage = loader.loadImage("javelin.png");
                mudImage = loader.loadImage("mud.png");
                break;
            case 3:
                caymanImage = loader.loadImage("cayman.png");
                fish2Image = loader.loadImage("fish2.png");
                javelinImage = loader.loadImage("javelin.png");
                fishImage = loader.loadImage("fish.png");
                pigImage = loader.loadImage("pig.png");
                break;
            case 4:
                pigImage = loader.loadImage("pig.png");
                beetleImage = loader.loadImage("beetle.png");
                mudImage = loader.loadImage("mud1.png");
        }

        // rou.png here and jump.png below are loaded for every levelNumber.
        rouImage = loader.loadImage("rou.png");
        loader.release();
        loader.loadIndex((byte) 4);
        switch (levelNumber) {
            case 1:
                rockImage = loader.loadImage("rock.png");
                fireImage = loader.loadImage("fire.png");
                break;
            case 2:
                fireImage = loader.loadImage("fire.png");
                break;
            case 3:
                raftImage = loader.loadImage("raft.png");
                break;
            case 4:
                boxImage = loader.loadImage("box.png");
        }

        // The closed totem is loaded for levelNumber 3 or less, and the open totem only for 2 or
        // less. Level 4 places no totem in spawnLevelObjects.
        if (levelNumber <= 3) {
            totemImage = loader.loadImage("totem.png");
        }

        if (levelNumber <= 2) {
            totemOpenImage = loader.loadImage("totemopen.png");
        }

        // Level 2 loads no platform image here, so platformImage keeps its previous value, which
        // is null after releaseLevelImages.
        if (levelNumber == 3 || levelNumber == 1) {
            platformImage = loader.loadImage("cloud.png");
        } else if (levelNumber == 4) {
            platformImage = loader.loadImage("dais4.png");
        }

        jumpImage = loader.loadImage("jump.png");
        loader.release();
        // Clearing the local reference before System.gc() makes the loader itself unreachable when
        // the collection is requested.
        loader = null;
        System.gc();
    }

    /**
     * loadLevelImages only overwrites the fields the new level uses. Calling this first stops
     * images of a previous level from staying referenced.
     */
    public static void releaseLevelImages() {
        pigImage = null;
        lizardImage = null;
        fishImage = null;
        headImage = null;
        caymanImage = null;
        beetleImage = null;
        mudImage = null;
        spareImage1 = null;
        spareImage2 = null;
        javelinImage = null;
        fish2Image = null;
        lizardBImage = null;
        rouImage = null;
        totemImage = null;
        totemOpenImage = null;
        platformImage = null;
        rockImage = null;
        spareImage4 = null;
        jumpImage = null;
        fireImage = null;
        raftImage = null;
        boxImage = null;
    }

    // Pushes type-22 sprites out of the given sprite, or kills it when one lands on top.
    public static void resolveSpriteContacts(Sprite sprite) {
        // These guards are read once, before the loop. If a rock kills the sprite, the loop still
        // tests the later NPCs against it.
        if (sprite.health > 0) {
            if (sprite.active && sprite.state != 2) {
                for (int i = 0; i < GameCanvas.npcSprites.size(); ++i) {
                    // posY pairs with hitboxOffsetX and hitboxWidth, and posX with hitboxOffsetY
                    // and hitboxHeight, so posY is the horizontal coordinate and posX the vertical
                    // one. Edges that only touch count as overlap because the tests use <= and >=.
                    if (GameCanvas.npcSprites.get(i).type == KIND_ROCK
                            && GameCanvas.npcSprites.get(i).posY + GameCanvas.npcSprites.get(i).hitboxOffsetX <= sprite.posY + sprite.hitboxOffsetX + sprite.hitboxWidth
                            && GameCanvas.npcSprites.get(i).posY + GameCanvas.npcSprites.get(i).hitboxOffsetX + GameCanvas.npcSprites.get(i).hitboxWidth >= sprite.posY + sprite.hitboxOffsetX
                            && GameCanvas.npcSprites.get(i).posX + GameCanvas.npcSprites.get(i).hitboxOffsetY <= sprite.posX + sprite.hitboxOffsetY + sprite.hitboxHeight
                            && GameCanvas.npcSprites.get(i).posX + GameCanvas.npcSprites.get(i).hitboxOffsetY + GameCanvas.npcSprites.get(i).hitboxHeight >= sprite.posX + sprite.hitboxOffsetY) {
                        // A KIND_DART sprite is only marked hit. The return ends the scan, so NPCs
                        // later in the list are not checked in this call.
                        if (sprite.type == KIND_DART) {
                            if (!sprite.hit) {
                                sprite.hit = true;
                            }

                            return;
                        }

                        // Compares the rock's bottom edge with the sprite's top edge plus 6.
                        // Example: the sprite's top is at 100. A rock bottom at 110 is past 106,
                        // so the rock is pushed sideways. A rock bottom at 104 lies within the top
                        // 6 pixels, so the rock rests on the sprite and the sprite is killed.
                        if (GameCanvas.npcSprites.get(i).posX + GameCanvas.npcSprites.get(i).hitboxOffsetY + GameCanvas.npcSprites.get(i).hitboxHeight > sprite.posX + sprite.hitboxOffsetY + 6) {
                            // The rock is placed beside the sprite on the side it came from: to
                            // the left by the rock's own pushDistance, or to the right by the
                            // sprite's pushDistance. The sprite turns to face away from the rock,
                            // and equal positions count as the right side.
                            if (GameCanvas.npcSprites.get(i).posY < sprite.posY) {
                                sprite.facingLeft = false;
                                GameCanvas.npcSprites.get(i).posY = sprite.posY - GameCanvas.npcSprites.get(i).pushDistance;
                            } else {
                                sprite.facingLeft = true;
                                GameCanvas.npcSprites.get(i).posY = sprite.posY + sprite.pushDistance;
                            }
                        } else {
                            sprite.health = 0;
                            sprite.strike();
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves one frame of contact between the player (GameCanvas.world) and one sprite; if
     * checkEffects is set, it then tests the sprite against each triggered effect. The whole call
     * is skipped when the player is dead or in state 3 or 15, when screenState is not 4, or when
     * the sprite is dead, inactive or in state 2.
     */
    public static void updateSpriteCollisions(Sprite sprite, boolean checkEffects) {
        // Any exception in the checks is caught at the end and dropped. The call then ends and
        // keeps the changes already made.
        try {
            if (sprite.active
                    && GameCanvas.world.health > 0
                    && GameCanvas.world.state != 3
                    && sprite.state != 2
                    && sprite.health > 0
                    && GameCanvas.world.state != 15
                    && GameCanvas.screenState == 4) {

                // The player's box is shifted by cameraOffset into the sprite's frame. As in
                // resolveSpriteContacts, the sprite's posY is its horizontal position.
                if (GameCanvas.world.posX - GameCanvas.world.cameraOffset + GameCanvas.world.hitboxOffsetX <= sprite.posY + sprite.hitboxOffsetX + sprite.hitboxWidth
                        && GameCanvas.world.posX - GameCanvas.world.cameraOffset + GameCanvas.world.hitboxOffsetX + GameCanvas.world.hitboxWidth >= sprite.posY + sprite.hitboxOffsetX
                        && GameCanvas.world.posY + GameCanvas.world.hitboxOffsetY <= sprite.posX + sprite.hitboxOffsetY + sprite.hitboxHeight
                        && GameCanvas.world.posY + GameCanvas.world.hitboxOffsetY + GameCanvas.world.hitboxHeight >= sprite.posX + sprite.hitboxOffsetY) {

                    // A KIND_DART sprite is picked up on contact if it was already hit or was never
                    // triggered. In both cases the return skips everything after it, including the
                    // effect checks.
                    if (sprite.type == KIND_DART) {
                        if (sprite.hit || !sprite.triggered) {
                            ++GameCanvas.world.ammo;
                            sprite.active = false;
                        }
                        return;
                    }

                    // Attack frame facing the sprite
                    if (GameCanvas.world.state == 1
                            && GameCanvas.world.frameSequence[GameCanvas.world.frameIndex] == 3
                            && (GameCanvas.world.posX < sprite.posY && !GameCanvas.world.facingLeft
                            || GameCanvas.world.posX > sprite.posY && GameCanvas.world.facingLeft
                            || sprite.type == KIND_CAYMAN)) {

                        // An attack only marks KIND_CAYMAN as triggered. It never reaches
                        // handleSpriteTrigger.
                        if (sprite.type == KIND_CAYMAN) {
                            sprite.triggered = true;
                            return;
                        }

                        // A KIND_BOX still in state 0 turns around before the trigger is applied,
                        // and turned records this.
                        if (sprite.type == KIND_BOX && sprite.state == 0) {
                            sprite.turnAround();
                            sprite.turned = true;
                        }

                        // handleSpriteTrigger has no case for KIND_BOX, so for a box the turn
                        // above is the whole effect of the attack.
                        GameData.handleSpriteTrigger(sprite);
                    } else {
                        if (sprite.type == KIND_CAYMAN) {
                            // The band is sprite.posX ± 20, exclusive, and is measured to the
                            // player's feet without the sprite's hitboxOffsetY. The return below
                            // applies to every KIND_CAYMAN contact, inside the band or not.
                            if (GameCanvas.world.posY + GameCanvas.world.hitboxOffsetY + GameCanvas.world.hitboxHeight > sprite.posX - 20
                                    && GameCanvas.world.posY + GameCanvas.world.hitboxOffsetY + GameCanvas.world.hitboxHeight < sprite.posX + 20) {
                                if (!sprite.hit) {
                                    sprite.strike();
                                    sprite.hit = true;
                                    GameCanvas.world.setState(PHASE_0, (byte) 8);
                                }

                                // Holds the player's feet 2 pixels below the sprite's top, one
                                // pixel deeper than checkLandingZone's 1. Example: sprite.posX 150
                                // and hitboxOffsetY 4 give a top of 154, so the feet end at 156.
                                GameCanvas.world.posY = sprite.posX + sprite.hitboxOffsetY - GameCanvas.world.hitboxHeight - GameCanvas.world.hitboxOffsetY + 2;
                                // Damage needs the cayman to be in state 1 and hurtTimer to be 0.
                                // The snap above happens on every frame in the band.
                                if (sprite.state == 1 && GameCanvas.world.hurtTimer == 0) {
                                    GameCanvas.world.takeDamage(10);
                                }
                            }
                            return;
                        }

                        if (sprite.type == KIND_HEAD) {
                            // KIND_HEAD needs its timer past 30. hit then stays set, because the
                            // no-contact branch never clears it for this type, so the freeze runs
                            // only once.
                            if (sprite.timer > 30 && !sprite.hit) {
                                sprite.hit = true;
                                GameCanvas.world.frozen = true;
                                GameCanvas.world.setState(sprite.frameIndex, (byte) 13);
                            }
                        } else if (sprite.type == KIND_MEAT) {
                            sprite.active = false;
                            // Full health (100 or more) turns the pickup into 100 points. Below
                            // that it gains 20 health, so 90 becomes 110 and never more than 119.
                            if (GameCanvas.world.health >= 100) {
                                score += 100;
                            } else {
                                GameCanvas.world.health += 20;
                            }
                        } else if (sprite.type == KIND_TOTEM) {
                            // The early returns in these branches also skip the effect check at
                            // the end of the method.
                            if (GameCanvas.world.state == 4) {
                                return;
                            }
                            // Landing depth differs by kind: 5 here, 7 for KIND_PLATFORM outside
                            // level 4, 10 for KIND_RAFT and 3 for KIND_JUMP_PAD.
                            checkLandingZone(sprite, (byte) 5);
                        } else if (sprite.type == KIND_PLATFORM) {
                            if (GameCanvas.world.state == 4 || GameCanvas.world.state == 14) {
                                return;
                            }
                            if (GameData.levelNumber == 4) {
                                checkLandingZone(sprite, (byte) 5);
                            } else {
                                checkLandingZone(sprite, (byte) 7);
                            }
                        } else if (sprite.type == KIND_RAFT) {
                            if (GameCanvas.world.state == 4 || GameCanvas.world.state == 14) {
                                return;
                            }
                            // fishCount is raised by level-3 KIND_FISH hits in
                            // handleSpriteTrigger. With three or more, a raft the player stands on
                            // that canMove() reports false for gets phase 1.
                            if (checkLandingZone(sprite, (byte) 10) && GameCanvas.world.fishCount >= 3 && !sprite.canMove()) {
                                sprite.phase = 1;
                            }
                        } else if (sprite.type == KIND_ROCK) {
                            if (GameCanvas.world.state == 4) {
                                return;
                            }
                            // When the player is not standing on the rock, each is pushed 2 pixels
                            // away from the other, 4 pixels apart in all per call. At equal x
                            // nothing moves, but onMoved() still runs.
                            if (!checkLandingZone(sprite, (byte) 5)) {
                                if (GameCanvas.world.posX > sprite.posY) {
                                    GameCanvas.world.posX += 2;
                                    sprite.posY -= 2;
                                } else if (GameCanvas.world.posX < sprite.posY) {
                                    GameCanvas.world.posX -= 2;
                                    sprite.posY += 2;
                                }

                                sprite.onMoved();
                            }
                        } else if (sprite.type == KIND_JUMP_PAD) {
                            if (GameCanvas.world.state == 4 || sprite.state == 1) {
                                return;
                            }
                            // Only a triggered KIND_JUMP_PAD starts its sequence. Switching to state
                            // 1 makes the guard above skip it until its state changes.
                            if (checkLandingZone(sprite, (byte) 3) && sprite.triggered) {
                                // frames and frameIndex are replaced together, so frameIndex
                                // starts inside the new 8-entry array.
                                sprite.frames = new byte[]{3, 3, 3, 3, 0, 2, 2, 2};
                                sprite.frameIndex = 0;
                                sprite.turned = false;
                                sprite.state = 1;
                            }
                        } else if (sprite.type == KIND_BOX) {
                            // Touching a box without attacking collects it. Deactivating it makes
                            // the active guard skip it afterwards, so it is counted once.
                            GameCanvas.world.certificateCount++;
                            sprite.active = false;
                        } else if (sprite.type == KIND_FIRE && GameData.levelNumber == 2 && sprite.triggered) {
                            GameCanvas.world.fireCount++;
                            sprite.active = false;
                        } else {
                            // KIND_FISH and type 23 hurt on any contact. KIND_MUD hurts only in
                            // state 1 while its current frame value is 2 or 3. Every other type
                            // reaching here hurts only in state 1. Each hit costs 10 health and
                            // needs hurtTimer to be 0.
                            if (sprite.type != KIND_FISH && sprite.type != KIND_23) {
                                if (sprite.state == 1) {
                                    if (sprite.type == KIND_MUD) {
                                        if (sprite.frames[sprite.frameIndex] == 2 || sprite.frames[sprite.frameIndex] == 3) {
                                            if (GameCanvas.world.hurtTimer == 0) {
                                                GameCanvas.world.takeDamage(10);
                                            }
                                        }
                                    } else if (GameCanvas.world.hurtTimer == 0) {
                                        GameCanvas.world.takeDamage(10);
                                    }
                                }
                            } else if (GameCanvas.world.hurtTimer == 0) {
                                GameCanvas.world.takeDamage(10);
                            }
                        }
                    }
                } else {
                    if (sprite.type == KIND_JUMP_PAD && sprite.hit
                            && GameCanvas.world.offsetTable[1] == 0
                            && sprite.frames.length > 1) {
                        // Riding case: while a hit KIND_JUMP_PAD sprite has more than one frame and
                        // offsetTable[1] is 0, the player is held 1 pixel into its top even
                        // without overlap, and hit stays set.
                        GameCanvas.world.posY = sprite.posX + 1 + sprite.hitboxOffsetY - GameCanvas.world.hitboxHeight - GameCanvas.world.hitboxOffsetY;
                    } else if (sprite.type != KIND_HEAD && sprite.type != KIND_DART) {
                        // Clearing hit re-arms the once-per-contact blocks in checkLandingZone and
                        // the KIND_CAYMAN handler. Types 6 and 8 never clear here, and no type
                        // clears while the player's state is 9.
                        if (sprite.hit && GameCanvas.world.state != 9) {
                            sprite.hit = false;
                            if (sprite.type == KIND_CAYMAN) {
                                sprite.timer = 0;
                            }
                        }
                    }
                }

                // Runs after both the contact and the no-contact branch, but not after any early
                // return above. Clearing triggered means that effect matches no further sprite
                // until something triggers it again. Each overlapping triggered effect calls
                // handleSpriteTrigger once in this loop.
                if (checkEffects) {
                    for (int i = 0; i < GameCanvas.effectSprites.size(); ++i) {
                        if (GameCanvas.effectSprites.get(i).triggered
                                && GameCanvas.effectSprites.get(i).posY + GameCanvas.effectSprites.get(i).hitboxOffsetX <= sprite.posY + sprite.hitboxOffsetX + sprite.hitboxWidth
                                && GameCanvas.effectSprites.get(i).posY + GameCanvas.effectSprites.get(i).hitboxOffsetX + GameCanvas.effectSprites.get(i).hitboxWidth >= sprite.posY + sprite.hitboxOffsetX
                                && GameCanvas.effectSprites.get(i).posX + GameCanvas.effectSprites.get(i).hitboxOffsetY <= sprite.posX + sprite.hitboxOffsetY + sprite.hitboxHeight
                                && GameCanvas.effectSprites.get(i).posX + GameCanvas.effectSprites.get(i).hitboxOffsetY + GameCanvas.effectSprites.get(i).hitboxHeight >= sprite.posX + sprite.hitboxOffsetY) {
                            GameData.handleSpriteTrigger(sprite);
                            GameCanvas.effectSprites.get(i).hit = true;
                            GameCanvas.effectSprites.get(i).triggered = false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public static void collectGarbage(String tag) {
        System.gc();
    }

    // Snaps the player onto the sprite's top when its feet are within depth pixels of it.
    public static boolean checkLandingZone(Sprite sprite, byte depth) {
        // Only the vertical band is tested. Callers reach this only inside the overlap branch of
        // updateSpriteCollisions, which has already checked horizontal overlap. Example: sprite
        // top 100 and depth 5 pass feet from 100 to 105 inclusive, and the player is set so its
        // feet end at 101.
        if (GameCanvas.world.posY + GameCanvas.world.hitboxOffsetY + GameCanvas.world.hitboxHeight >= sprite.posX + sprite.hitboxOffsetY
                && GameCanvas.world.posY + GameCanvas.world.hitboxOffsetY + GameCanvas.world.hitboxHeight <= sprite.posX + sprite.hitboxOffsetY + depth) {
            GameCanvas.world.posY = sprite.posX + 1 + sprite.hitboxOffsetY - GameCanvas.world.hitboxHeight - GameCanvas.world.hitboxOffsetY;
            // The once-per-contact step: landing from player state 9 switches the player to
            // (PHASE_0, MODE_8). hit stays set until the no-contact branch clears it, but true is
            // still returned on every frame the player stands there, and the raft, rock and
            // jump-pad checks read that value.
            if (!sprite.hit) {
                if (GameCanvas.world.state == 9) {
                    GameCanvas.world.setState(PHASE_0, MODE_8);
                }

                sprite.hit = true;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies an attack or an effect hit to one sprite. The blocks are separate ifs checked in
     * order, but each tests a different type, so at most one acts on a given sprite.
     */
    public static void handleSpriteTrigger(Sprite sprite) {
        // A variant-1 totem not yet triggered, with levelNumber 3 or less, is marked triggered. It
        // then switches on the first untriggered KIND_JUMP_PAD whose id equals the totem's linkId.
        // The totem stays marked even if no pad matches, so later hits do nothing.
        if (sprite.type == KIND_TOTEM && sprite.variant == 1 && !sprite.triggered) {
            if (levelNumber <= 3) {
                sprite.triggered = true;

                int i;
                for (i = 0; i < GameCanvas.npcSprites.size(); ++i) {
                    if (GameCanvas.npcSprites.get(i).type == KIND_JUMP_PAD
                            && !GameCanvas.npcSprites.get(i).triggered
                            && GameCanvas.npcSprites.get(i).id == sprite.linkId) {
                        GameCanvas.npcSprites.get(i).triggered = true;

                        // world.bounds is read at even indices. The first entry equal to the
                        // trigger's horizontal position (posY) sets the flag of the same index,
                        // and at most one flag is set. bounds needs at least 2 × flags.length − 1
                        // entries for the scan to finish.
                        for (int flag = 0; flag < GameCanvas.world.flags.length; ++flag) {
                            if (sprite.posY == GameCanvas.world.bounds[flag * 2]) {
                                GameCanvas.world.flags[flag] = true;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        // On level 1, an untriggered KIND_FIRE is triggered once and switches on a KIND_PLATFORM,
        // using the same flag lookup as the totem block. On other levels this block does nothing.
        if (sprite.type == KIND_FIRE && !sprite.triggered) {
            if (GameData.levelNumber == 1) {
                sprite.triggered = true;

                int i;
                for (i = 0; i < GameCanvas.npcSprites.size(); ++i) {
                    // Here the match is on id, not linkId. The matched KIND_PLATFORM then gets
                    // linkId 1.
                    if (GameCanvas.npcSprites.get(i).type == KIND_PLATFORM
                            && !GameCanvas.npcSprites.get(i).triggered
                            && GameCanvas.npcSprites.get(i).id == sprite.id) {
                        GameCanvas.npcSprites.get(i).triggered = true;
                        GameCanvas.npcSprites.get(i).linkId = 1;

                        for (int flag = 0; flag < GameCanvas.world.flags.length; ++flag) {
                            if (sprite.posY == GameCanvas.world.bounds[flag * 2]) {
                                GameCanvas.world.flags[flag] = true;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        // On level 3 a type-2 hit zeroes health and counts a fish without calling strike(). Type 2
        // is not in the damage list below.
        if (GameData.levelNumber == 3 && sprite.type == KIND_FISH) {
            sprite.health = 0;
            GameCanvas.world.fishCount++;
        }


        if ((sprite.type == KIND_BEETLE || sprite.type == KIND_LIZARD || sprite.type == KIND_PIG || sprite.type == KIND_15) && sprite.state != 2) {
            // Each hit takes 10 health. At 0 or below, the sprite's points are added to score,
            // strike() runs and preyCount rises.
            sprite.health -= 10;
            if (sprite.health <= 0) {
                score += sprite.points;
                sprite.strike();
                GameCanvas.world.preyCount++;
            } else if (sprite.type != KIND_15 || sprite.state != 1) {
                sprite.strike();
            }
        }

    }

    /**
     * Opens the store, creating it if missing. An empty store means no level was ever saved, so it
     * gets one record holding the text "1"; as the first record added it takes record ID 1, the ID
     * read here and written by saveLevel. Any failure, such as text that is not a number, is
     * dropped and savedLevel keeps its value.
     */
    public static void loadSaveLevel() {
        try {
            RecordStore store = RecordStore.openRecordStore("SaveLevel", true);
            if (store.getNumRecords() == 0) {
                byte[] bytes = String.valueOf(1).getBytes();
                store.addRecord(bytes, 0, bytes.length);
                savedLevel = 1;
            } else {
                byte[] record = store.getRecord(1);
                // Example: a record holding the bytes of "3" sets savedLevel to 3.
                savedLevel = Integer.parseInt(new String(record));
            }

            store.closeRecordStore();
            store = null;
            System.gc();
        } catch (Exception ex) {
        }

    }

    /**
     * Overwrites record 1 with savedLevel as decimal text. Record 1 must already exist, which
     * loadSaveLevel ensures. Otherwise setRecord throws, the catch drops the exception and nothing
     * is written.
     */
    public static final void saveLevel() {
        try {
            RecordStore store = RecordStore.openRecordStore("SaveLevel", true);
            byte[] bytes = String.valueOf(GameData.savedLevel).getBytes();
            store.setRecord(1, bytes, 0, bytes.length);
            store.closeRecordStore();
        } catch (Exception ex) {
        }

    }

    /**
     * Places the fixed object list for levelNumber 1 to 4. Each call passes kind, mode, subMode,
     * x, y and flag, and spawnObject picks the target list by kind. Objects are appended in the
     * order listed.
     */
    public static void spawnLevelObjects() {
        switch (levelNumber) {
            case 1:
                spawnObject((byte) 0, KIND_PLATFORM, MODE_4, (short) 0, (short) 139, (short) 64, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 173, (short) 84, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 203, (short) 37, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 205, (short) 140, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 262, (short) 110, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_0, (short) 0, (short) 290, (short) 20, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 385, (short) 87, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 385, (short) 87, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 389, (short) 141, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_3, (short) 0, (short) 394, (short) 29, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 412, (short) 145, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 518, (short) 28, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 560, (short) 142, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_1, (short) 0, (short) 586, (short) 186, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 587, (short) 62, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_1, (short) 0, (short) 641, (short) 185, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_4, (short) 0, (short) 659, (short) 89, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_1, (short) 0, (short) 667, (short) 185, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 736, (short) 167, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 743, (short) 69, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 812, (short) 167, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 816, (short) 46, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_4, (short) 0, (short) 872, (short) 123, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_2, (short) 0, (short) 878, (short) 13, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 944, (short) 40, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 952, (short) 178, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 971, (short) 178, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_0, (short) 0, (short) 988, (short) 27, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_1, (short) 0, (short) 1064, (short) 144, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 1085, (short) 151, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_3, (short) 0, (short) 1106, (short) 44, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_1, (short) 0, (short) 1154, (short) 57, (short) 0);
                spawnObject((byte) 0, KIND_TOTEM, MODE_0, (short) 0, (short) 1174, (short) 149, (short) 1);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 1175, (short) 138, (short) 0);
                break;
            case 2:
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 38, (short) 171, (short) 0);
                spawnObject((byte) 0, KIND_LIZARD, MODE_0, (short) 0, (short) 52, (short) 167, (short) 0);
                spawnObject((byte) 0, KIND_LIZARD, MODE_0, (short) 0, (short) 52, (short) 167, (short) 0);
                spawnObject((byte) 0, KIND_FIRE, MODE_1, (short) 0, (short) 116, (short) 35, (short) 0);
                spawnObject((byte) 0, KIND_LIZARD, MODE_0, (short) 0, (short) 153, (short) 78, (short) 0);
                spawnObject((byte) 0, KIND_JAVELIN, MODE_0, (short) 0, (short) 180, (short) 187, (short) 0);
                spawnObject((byte) 0, KIND_JAVELIN, MODE_0, (short) 0, (short) 202, (short) 186, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 315, (short) 120, (short) 0);
                spawnObject((byte) 0, KIND_JAVELIN, MODE_0, (short) 0, (short) 328, (short) 186, (short) 0);
                spawnObject((byte) 0, KIND_JAVELIN, MODE_0, (short) 0, (short) 348, (short) 185, (short) 0);
                spawnObject((byte) 0, KIND_LIZARD, MODE_0, (short) 0, (short) 391, (short) 120, (short) 0);
                spawnObject((byte) 0, KIND_FIRE, MODE_1, (short) 0, (short) 418, (short) 20, (short) 0);
                spawnObject((byte) 0, KIND_TOTEM, MODE_0, (short) 0, (short) 578, (short) 35, (short) 1);
                spawnObject((byte) 0, KIND_LIZARD, MODE_0, (short) 0, (short) 593, (short) 31, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 615, (short) 128, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_1, (short) 0, (short) 632, (short) 81, (short) 0);
                spawnObject((byte) 0, KIND_LIZARD, MODE_0, (short) 0, (short) 766, (short) 81, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 858, (short) 38, (short) 0);
                spawnObject((byte) 0, KIND_LIZARD, MODE_0, (short) 0, (short) 894, (short) 169, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 899, (short) 112, (short) 0);
                spawnObject((byte) 0, KIND_LIZARD, MODE_0, (short) 0, (short) 957, (short) 24, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 1021, (short) 168, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_1, (short) 1, (short) 1052, (short) 104, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 1100, (short) 176, (short) 0);
                spawnObject((byte) 0, KIND_TOTEM, MODE_1, (short) 0, (short) 1114, (short) 155, (short) 1);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 1141, (short) 64, (short) 0);
                spawnObject((byte) 0, KIND_FIRE, MODE_1, (short) 0, (short) 1166, (short) 161, (short) 0);
                spawnObject((byte) 0, KIND_FIRE, MODE_1, (short) 0, (short) 1167, (short) 67, (short) 0);
                spawnObject((byte) 0, KIND_HEAD, MODE_0, (short) 0, (short) 1087, (short) 9, (short) 0);
                break;
            case 3:
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 95, (short) 121, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 118, (short) 117, (short) 0);
                spawnObject((byte) 0, KIND_CAYMAN, MODE_0, (short) 0, (short) 168, (short) 150, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 211, (short) 44, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_1, (short) 0, (short) 212, (short) 163, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 233, (short) 37, (short) 0);
                spawnObject((byte) 0, KIND_CAYMAN, MODE_0, (short) 0, (short) 233, (short) 150, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_0, (short) 0, (short) 280, (short) 28, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_1, (short) 0, (short) 349, (short) 167, (short) 0);
                spawnObject((byte) 0, KIND_CAYMAN, MODE_0, (short) 0, (short) 361, (short) 150, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 398, (short) 69, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_3, (short) 0, (short) 412, (short) 29, (short) 0);
                spawnObject((byte) 0, KIND_JAVELIN, MODE_0, (short) 0, (short) 434, (short) 83, (short) 0);
                spawnObject((byte) 0, KIND_CAYMAN, MODE_0, (short) 0, (short) 453, (short) 150, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 503, (short) 134, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_0, (short) 0, (short) 524, (short) 21, (short) 0);
                spawnObject((byte) 0, KIND_CAYMAN, MODE_0, (short) 0, (short) 529, (short) 149, (short) 0);
                spawnObject((byte) 0, KIND_JAVELIN, MODE_0, (short) 0, (short) 577, (short) 106, (short) 0);
                spawnObject((byte) 0, KIND_CAYMAN, MODE_0, (short) 0, (short) 616, (short) 150, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_1, (short) 0, (short) 655, (short) 166, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 662, (short) 21, (short) 0);
                spawnObject((byte) 0, KIND_TOTEM, MODE_0, (short) 0, (short) 664, (short) 142, (short) 0);
                spawnObject((byte) 0, KIND_TOTEM, MODE_0, (short) 0, (short) 676, (short) 142, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 722, (short) 114, (short) 0);
                spawnObject((byte) 0, KIND_RAFT, MODE_0, (short) 0, (short) 785, (short) 154, (short) 0);
                spawnObject((byte) 0, KIND_JAVELIN, MODE_0, (short) 0, (short) 830, (short) 74, (short) 0);
                spawnObject((byte) 0, KIND_CAYMAN, MODE_0, (short) 0, (short) 842, (short) 149, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 854, (short) 103, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_1, (short) 0, (short) 882, (short) 165, (short) 0);
                spawnObject((byte) 0, KIND_JAVELIN, MODE_0, (short) 0, (short) 887, (short) 75, (short) 0);
                spawnObject((byte) 0, KIND_CAYMAN, MODE_0, (short) 0, (short) 897, (short) 150, (short) 0);
                spawnObject((byte) 0, KIND_TOTEM, MODE_1, (short) 0, (short) 913, (short) 63, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 919, (short) 53, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 919, (short) 53, (short) 0);
                spawnObject((byte) 0, KIND_TOTEM, MODE_1, (short) 0, (short) 924, (short) 63, (short) 0);
                spawnObject((byte) 0, KIND_FISH2, MODE_0, (short) 0, (short) 942, (short) 151, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_0, (short) 0, (short) 980, (short) 162, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_0, (short) 0, (short) 1015, (short) 163, (short) 0);
                spawnObject((byte) 0, KIND_FISH2, MODE_0, (short) 0, (short) 1079, (short) 151, (short) 0);
                spawnObject((byte) 0, KIND_FISH, MODE_1, (short) 0, (short) 1124, (short) 163, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 1177, (short) 125, (short) 0);
                break;
            case 4:
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 45, (short) 79, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 123, (short) 179, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 153, (short) 177, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 188, (short) 180, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 206, (short) 45, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 211, (short) 86, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 215, (short) 177, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 273, (short) 157, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_4, (short) 0, (short) 361, (short) 98, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 410, (short) 180, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 412, (short) 96, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 443, (short) 180, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 479, (short) 92, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 509, (short) 42, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 520, (short) 178, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 613, (short) 125, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 629, (short) 176, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 671, (short) 176, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 678, (short) 60, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 704, (short) 177, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 717, (short) 116, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 736, (short) 176, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 759, (short) 44, (short) 0);
                spawnObject((byte) 0, KIND_PLATFORM, MODE_2, (short) 0, (short) 792, (short) 37, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 826, (short) 154, (short) 0);
                spawnObject((byte) 0, KIND_PIG, MODE_0, (short) 0, (short) 990, (short) 148, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 1010, (short) 88, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 1041, (short) 178, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 1073, (short) 177, (short) 0);
                spawnObject((byte) 0, KIND_MEAT, MODE_0, (short) 0, (short) 1088, (short) 158, (short) 0);
                spawnObject((byte) 0, KIND_BOX, MODE_0, (short) 0, (short) 1100, (short) 48, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 1105, (short) 178, (short) 0);
                spawnObject((byte) 0, KIND_BEETLE, MODE_0, (short) 0, (short) 1132, (short) 110, (short) 0);
                spawnObject((byte) 0, KIND_MUD, MODE_0, (short) 0, (short) 1137, (short) 178, (short) 0);
                spawnObject((byte) 0, KIND_JUMP_PAD, MODE_0, (short) 0, (short) 1168, (short) 153, (short) 0);
        }

    }

    // Kinds 21..30 go to the NPC list, kinds above 50 to the bullet list, the rest to the enemy list.
    private static void spawnObject(byte ignored, short kind, byte mode, short subMode, short x, short y, short flag) {
        // kind and subMode are narrowed to byte, which keeps every kind used here (1 to 50)
        // unchanged.
        if (kind > 20 && kind < 31) {
            GameCanvas.npcSprites.spawn((byte) 0, 0, (byte) kind, x, y, mode, (byte) subMode, (byte) flag);
        } else {
            // KIND_MEAT is exactly 50, not above it, so pickups go to the enemy list.
            if (kind > 50) {
                GameCanvas.bulletSprites.spawn((byte) 0, 0, (byte) kind, x, y, mode, (byte) subMode, (byte) flag);
            } else if (kind == KIND_HEAD && kind == KIND_PIG) {
                GameCanvas.enemySprites.spawn((byte) 0, 0, (byte) kind, x, y, mode, (byte) subMode, (byte) flag);
            } else {
                GameCanvas.enemySprites.spawn((byte) 0, 0, (byte) kind, x, y, mode, (byte) subMode, (byte) flag);
            }

        }
    }

    /**
     * Sets the font and colour by style, then draws with anchor 20, which is Graphics.TOP |
     * Graphics.LEFT, so (x, y) is the text's top-left corner. A style outside 0 to 5 draws in
     * colour 0 with whatever font g already had.
     */
    public static final void drawText(Graphics g, String text, int x, int y, int style) {
        int color = 0;
        int backColor = 0;
        switch (style) {
            case 0:
                g.setFont(smallFont);
                color = 11934256;
                backColor = 11934256;
                break;
            case 1:
                g.setFont(smallFont);
                color = 11934256;
                backColor = 14011949;
                break;
            case 2:
                g.setFont(smallFont);
                color = 16776960;
                backColor = 0;
                break;
            case 3:
                g.setFont(largeFont);
                color = 0;
                backColor = 16776960;
                break;
            case 4:
                g.setFont(largeFont);
                color = 16711680;
                backColor = 16776960;
                break;
            case 5:
                g.setFont(smallFont);
                color = 0;
                backColor = 0;
        }

        g.setColor(color);
        g.drawString(text, x, y, 20);
    }

    /**
     * Draws the text four times in outlineColor, shifted one pixel right, left, up and down, then
     * once in color at (x, y). The outline is drawn first so the main text covers its centre. The
     * anchor and the fallback for an unknown style match drawText.
     */
    public static final void drawOutlinedText(Graphics g, String text, int x, int y, int style) {
        int color = 0;
        int outlineColor = 0;
        switch (style) {
            case 0:
                g.setFont(smallFont);
                color = 14011949;
                outlineColor = 11934256;
                break;
            case 1:
                g.setFont(smallFont);
                color = 11934256;
                outlineColor = 14011949;
                break;
            case 2:
                g.setFont(smallFont);
                color = 16776960;
                outlineColor = 0;
                break;
            case 3:
                g.setFont(largeFont);
                color = 0;
                outlineColor = 16776960;
                break;
            case 4:
                g.setFont(largeFont);
                color = 16711680;
                outlineColor = 16776960;
                break;
            case 5:
                g.setFont(smallFont);
                color = 16777215;
                outlineColor = 0;
        }

        g.setColor(outlineColor);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x, y + 1, 20);
        g.setColor(color);
        g.drawString(text, x, y, 20);
    }
}
