/*
 * Controls the player character of a tile-map level. It turns key events into animation states,
 * moves the player and resolves tile collisions, draws the player, HUD and in-level menus, and
 * loads, respawns and completes levels. The caller routes input through handleKey and calls paint
 * once per frame. Paint sets the current frame's hitbox, runs physics and the shared sprite lists
 * while playing, draws everything, then advances frameIndex so checkAttackFrame can pick the next
 * state when a sequence ends. setState gives each numbered state a frame sequence and a table of
 * per-frame {dx, dy} offsets, and updatePhysics and adjustMovement read that same table to move
 * the player and probe GameData.tiles. Everything shared with the rest of the program goes through
 * static fields of GameCanvas and GameData, such as screenState, tileMap, levelNumber and the
 * sprite lists.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLevel
{
    /**
     * Sprite sheet laid out in rows of framesPerRow cells, each spriteWidth by spriteHeight. Paint
     * clips to a single cell and shifts the whole sheet so that only the wanted frame shows. It is
     * assigned only in the constructor.
     */
    private Image playImage;
    public Image dartsImage;
    public Image dartsAltImage;
    private Image bloodImage;// 血液图片
    public byte spriteGroup;
    public byte cellCount;

    /**
     * Repeating an index keeps that picture on screen for more paints. For example, the run
     * sequence shows each of pictures 4 to 8 for two frames.
     */
    public byte[] frameSequence = null;// 帧索引数组
    /**
     * For non-looping states this holds one pair per entry of frameSequence, read at frameIndex*2,
     * so its length must be twice the sequence length. Looping states read only the first pair on
     * every frame. dx is applied in the facing direction, and a positive dy moves down.
     */
    public byte[] offsetTable = null;// 每帧的精灵偏移。{x,y}[当前帧]

    /**
     * Paint increments it during play, and setState or the wrap in checkAttackFrame resets it. The
     * longest sequence has 36 entries, so it stays well inside a byte.
     */
    public byte frameIndex = 0;            // 当前帧索引
    public byte spriteWidth = 17;            // 帧宽度
    public byte spriteHeight = 20; // 帧高度

    /**
     * Map-space x plus cameraOffset. Every collision probe and every draw first subtracts
     * cameraOffset, and screen x then adds tileMap.offsetX.
     */
    public int posX = 20;        // 主角X坐标
    public int posY = 120;                    // 主角Y坐标

    /**
     * Set together with idleState by setAnimation. When true, the sequence restarts at its end and
     * movement uses only the first offset pair.
     */
    private boolean loopFrames = true;    // 帧循环标志
    /**
     * True only for run, stand, climb, climb stop and roll. Attacks, throws, jumps and climbing
     * starts are accepted only while it is true.
     */
    private boolean idleState = true;    // 可操作状态标志
    private byte selectedIndex = 0;

    private byte framesPerRow = 11;                        // 精灵图每行帧数
    private byte columnCount = 2;
    /**
     * Starts at 8 (standing). Values 0, 7 and 15 are tested in this class but have no case in
     * setState.
     */
    public byte state = 8;                    // 当前状态
    /**
     * It also sets the climbing direction: in state 11, true moves the player down and false moves
     * them up.
     */
    public boolean facingLeft = false;                        // 朝向
    private byte unusedR = 0;
    private DirectGraphics directGraphics;            // DirectGraphics对象

    /**
     * hitboxOffsetX and hitboxWidth are rewritten by applyFrameOffsets on every frame.
     * hitboxOffsetY and hitboxHeight keep these values throughout this class.
     */
    public byte hitboxOffsetX = 10;        // 碰撞框X偏移
    public byte hitboxOffsetY = 7;        // 碰撞框Y偏移

    public byte hitboxWidth = 7;        // 碰撞框宽度
    public byte hitboxHeight = 13;        // 碰撞框高度

    /**
     * At 0 the player is open to spike damage. takeDamage and resetLevel set it to 1, and paint
     * counts it up and clears it after 41. Odd values skip drawing the sprite, which makes it
     * blink.
     */
    public byte hurtTimer = 0;                            // 受伤时间
    /**
     * A byte, so takeDamage narrows the result of each subtraction. The HUD bar is health/3 pixels
     * wide, 33 px at full health.
     */
    public byte health = 100;                            // 主角生命值
    /**
     * Decremented only when the dart actually spawns in checkAttackFrame, not when the throw key
     * is pressed.
     */
    public byte ammo = 4;            // 弹药数量

    public boolean climbing = false;                        // 攀爬中
    /**
     * Recomputed every frame by updatePhysics together with onCayman. While either one is true,
     * adjustMovement skips all tile collision.
     */
    public boolean onNpc = false;
    /**
     * While true, movement, throwing and most keys are ignored, and paint pins the player beside a
     * holding KIND_HEAD enemy. The attack key clears it and starts a jump.
     */
    public boolean frozen = false;
    public boolean onCayman = false;
    public byte timer = 0;
    private byte lastEvent = 0;
    public int startX;                    // 起始x
    public int startY;                    // 起始y
    public byte preyCount; // 猎物计数
    public byte fireCount;
    public byte fishCount;
    public byte certificateCount;

    /**
     * Wraps over the three game-menu items 0 to 2. It is a signed byte, so stepping below 0 is
     * detected and wraps to 2.
     */
    public byte menuCursor = 0; // 菜单光标
    public byte sprites = 0;
    public byte taskCursor = 0; // 重新开始选项

    private int savedX; // 保存的x坐标
    private int savedY; // 保存的y坐标

    /**
     * Counts consecutive play frames spent in state 9. Any other state resets it to 0.
     */
    public int animTick; //下落计数
    /**
     * Standing reads this value. If the last play key was left (3) or right (4), setState(8) turns
     * into running in that direction.
     */
    private byte lastKey = 0; // 最后的按键

    public boolean[] flags; //各种开关
    public int[] bounds;
    /**
     * Decremented by resetLevel on each respawn. Starting from 2, the player respawns twice, and
     * the third death loops until the left soft key ends the game.
     */
    public byte lives = 2; // 命数
    /**
     * Respawn points as x,y pairs in ascending x. waypointOffsets holds the matching tileMap.reset
     * arguments at the same indices.
     */
    public int[] waypoints; //x---x坐标;y---y坐标
    public int[] waypointOffsets; // x--x坐标;y---y坐标
    public byte unusedV = 0;
    /**
     * Counts how many times the death animation has looped. resetLevel runs once it passes 4.
     */
    public byte waitCounter = 0;
    public int scrollX = 0;
    /**
     * Set per frame by applyFrameOffsets and subtracted from posX for both drawing and collision.
     * This lets a frame's art shift sideways without changing posX.
     */
    public byte cameraOffset; // 绘制偏移
    /**
     * While true, play keys only close the briefing, and paint draws the briefing over the running
     * level.
     */
    public boolean showingBriefing = true;

    /**
     * Dispatches on GameCanvas.screenState. State 15 during play swallows every key.
     */
    public void handleKey(int event) // 按键处理
    {
        if (state == 15 && GameCanvas.screenState == 4) {
            return;
        } // 非操作时间
        if (GameCanvas.screenState == 4) // 游戏中
        {
            handlePlayKey(event);

        } else if (GameCanvas.screenState == 5) // 游戏菜单
        {
            handleMenuKey(event);

        } else if (GameCanvas.screenState == 11) // 帮助界面
        {
            if (event == 11) {
                GameCanvas.screenState = 5;
            } // 返回

        } else if (GameCanvas.screenState == 16) // 任务提示
        {
            if (event == 11) {
                GameCanvas.screenState = 5;
            }

        } else if (GameCanvas.screenState == 8) // 重新开始
        {
            // Left and right wrap the restart cursor over its two options, 0 and 1.
            if (event == 3) { // 左
                taskCursor--;
                if (taskCursor < 0) {
                    taskCursor = 1;
                }

            } else if (event == 4) {  // 右
                taskCursor++;
                if (taskCursor > 1) {
                    taskCursor = 0;
                }

            } else if (event == 5 || event == 10 || event == 12) { // 确定
                // Option 0 raises the saved level, requests a reload and switches to screen 2. Any
                // other option goes back to the game menu.
                if (taskCursor == 0) {
                    unlockNextLevel();
                    GameCanvas.screenState = 2;//进入循环预载

                } else {
                    GameCanvas.screenState = 5;//游戏菜单
                }

            } else if (event == 11) { // 返回
                GameCanvas.screenState = 5;
            }
        }
    }

    public void handleMenuKey(int event) // 游戏菜单按键
    {
        // Down and up wrap the cursor. Confirm (5, 10 or 12) opens the screen of the highlighted
        // item, and back (11) returns to play.
        if (event == 2) { // 下
            menuCursor++;
            if (menuCursor > 2) {
                menuCursor = 0;
            }

        } else if (event == 1) { // 上
            menuCursor--;
            if (menuCursor < 0) {
                menuCursor = 2;
            }

        } else if (event == 5 || event == 10 || event == 12) { // 确定
        	switch (menuCursor) {
                case 0: // 本关任务
                	GameCanvas.screenState = 16;
                    break;
                case 1: // 帮助
                	GameCanvas.screenState = 11;
                    break;
                case 2: // 重新开始
                	GameCanvas.screenState = 8;
                    break;
        	}

        } else if (event == 11) { // 返回
            GameCanvas.screenState = 4;
        }
    }

    public void handlePlayKey(int event) //游戏按键
    {
        // Stored before any other check, so a key swallowed by the briefing, freezing or climbing
        // still decides what standing does next.
        lastKey = (byte) event;

        // Only keys 5, 12 and 11 close the briefing. Every play key is consumed while it shows.
        if (showingBriefing)   // 任务提示按键处理
        {
            if (event == 5 || event == 12 || event == 11) {
            	showingBriefing = false;
            }
            return;
        }

        if (event == 2) { // 下
            // Down while climbing sets facingLeft, which updatePhysics reads as climbing downward.
            // From a paused climb (12), the climb resumes.
            if (climbing) // 攀爬中
            {
            	facingLeft = true;
                if (state == 12) //攀爬停止
                {
                    setState((byte) 0, (byte) 11);
                }
                return;
            }

            if (idleState) {
                // Checks the centre of the hitbox bottom edge for a climbable tile, so descent
                // starts only when the player stands over a ladder column.
                if (isBlockedBottomCenter(true))   // 开始攀爬
                {
                	// Aligns the hitbox left edge with the column under the hitbox centre. With
                	// tileWidth 16, posX 37 and offsets 0, the centre 40 is in column 2, so posX
                	// becomes 32.
                	posX = (((posX - cameraOffset + hitboxOffsetX + hitboxWidth / 2) / GameCanvas.tileMap.tileWidth) * GameCanvas.tileMap.tileWidth - hitboxOffsetX + cameraOffset);

                    // facingLeft true starts the climb moving down.
                    facingLeft = climbing = true;
                    setState((byte) 0, (byte) 11);
                }
            }
        } else if (event == 6) { // 投掷
            if (frozen || climbing) {
                return;
            }
            if (idleState) {
                // Only one dart may be in flight: any active KIND_DART in effectSprites cancels
                // the throw.
                for (int i = 0; i < GameCanvas.effectSprites.size(); i++) {
                    if (GameCanvas.effectSprites.get(i).type == GameData.KIND_DART &&
                    		GameCanvas.effectSprites.get(i).active) {
                        return;
                    }
                }

                // The throw animation starts only with ammo left. The dart itself spawns later, in
                // checkAttackFrame.
                if (ammo > 0) {
                    setState((byte) 0, (byte) 6);
                }
                return;
            }

        } else if (event == 4) { // 向右键
        	if (frozen || climbing) {
        		return;
        	}

        	// Right is ignored while already running right and during attack, hurt, death, throw,
        	// 7, landing, climb and climb stop. Otherwise an idle player starts running right, and
        	// a jumping or falling one only turns.
        	if (!(facingLeft == false && state == 5)   // 播放步行动画时切换方向
                    && state != 1 && state != 2 && state != 3 && state != 6 && state != 7                            // 播放其他动画时切换方向
                    && state != 10 && state != 11 && state != 12) {
        		if (facingLeft) {
                    applyFrameOffsets();
                }

                if (idleState) {
                	facingLeft = false;
                    setState((byte) 0, (byte) 5);

                } else if (state == 4)   // 跳跃中
                {
                	facingLeft = false;
                    // Passing frameIndex keeps the place in the arc, so mid-air only the facing
                    // changes and the remaining dx of the jump now moves right.
                    setState(frameIndex, (byte) 4);

                } else if (state == 9)   // 下落中
                {
                	facingLeft = false;
                    setState(frameIndex, (byte) 9);
                }
            }
        } else if (event == 3) // 向左键
        {
        	if (frozen || climbing) {
        		return;
        	}

        	if (!( facingLeft == true && state == 5)   // 播放跑动画时切换方向
                    && state != 1 && state != 2 && state != 3 && state != 6 && state != 7                            // 播放其他动画时切换方向
                    && state != 10 && state != 11 && state != 12)   // 跑
            {
            	if (!facingLeft) {
                    applyFrameOffsets();
                }

                // Mirror of the right-key case: an idle player starts running left, and a jump or
                // fall keeps its current frame.
                if (idleState) {
                	facingLeft = true;
                    setState((byte) 0, (byte) 5);

                } else if (state == 4)   // 跳跃中
                {
                	facingLeft = true;
                    setState(frameIndex, (byte) 4);

                } else if (state == 9)   // 下落中
                {
                	facingLeft = true;
                    setState(frameIndex, (byte) 9);
                }
            }
        } else if (event == 5 || event == 12) // 攻击键
        {
        	// A key press breaks the frozen state into a jump. Since a jump is not idle, no
        	// attack starts on the same press.
        	if (frozen) {
        		frozen = false;
        		setState((byte) 0, (byte) 4);
        	}

            if (climbing) {
                return;
            }

            // Attacks start only from idle states, so a press during a jump or throw is dropped.
            if (idleState) {
                setState((byte) 0, (byte) 1);
            }
        } else if (event == 1) // 向上键
        {
        	if (frozen) {
        		return;
        	}

        	if (climbing)   // 攀爬中
            {
            	facingLeft = false;
                if (state == 12)   // 攀爬停止
                {
                    setState((byte) 0, (byte) 11);
                }
                return;
            }

            if (idleState) {
                // Up tries climbing first, using a climbable tile at the hitbox centre. Otherwise
                // an idle player jumps.
                if (isBlockedHalfHeight(true))   // 开始攀爬
                {
                	// Same column snap as for climbing down, keeping the hitbox left edge on the
                	// ladder column.
                	posX = (((posX - cameraOffset + hitboxOffsetX + hitboxWidth / 2) / GameCanvas.tileMap.tileWidth) * GameCanvas.tileMap.tileWidth - hitboxOffsetX + cameraOffset);

                	facingLeft = false;
                	climbing = true;
                    setState((byte) 0, (byte) 11);

                } else {
                    // The jump table rises 28 px and moves 22 px forward over 8 frames, then
                    // checkAttackFrame turns it into a fall.
                    setState((byte) 0, (byte) 4);
                }
            }
        }
        else if (event == 8) // 左下键
        {
        	if (frozen) {
        		return;
        	}

        	if (climbing)
            {
                return;
            }

            // Sets standing with lastKey now 8, so the stand does not turn back into running.
            // These diagonal keys stop a run.
            if (idleState) {
                setState((byte) 0, (byte) 8);
            }
        } else if (event == 9) // 右下键
        {
        	if (frozen) {
        		return;
        	}

        	if (climbing)
            {
                return;
            }

            if (idleState && (state != 11))
            {
                setState((byte) 0, (byte) 8);
            }
        } else if (event == 10) // 左软键
        {
            // Outside the death state this opens the game menu with the first item highlighted.
            // During death it acts only when no lives remain, ending the game with outcome 0.
            if (state != 3)   // 打开菜单
            {
                GameCanvas.screenState = 5;
                menuCursor = 0;

            } else if (lives == 0)  // 游戏结束
            {
                GameCanvas.screenState = 6;
                GameData.outcome = 0;
                unlockNextLevel();
            }
        } else if (event == 13) // l1--键
        {
        	if (frozen) {
        		return;
        	}

        	// Keys 13 and 14 pause a climb. State 12 has a zero offset pair, so the player holds
        	// on the ladder.
        	if (state == 11)   // 攀爬中
            {
                setState((byte) 0, (byte) 12);
            }
        } else if (event == 14) // r1--键
        {
        	if (frozen) {
        		return;
        	}

        	if (state == 11) // 攀爬中
            {
                setState((byte) 0, (byte) 12);
            }
        }
    }

    //=======================================================================================
    public void setState(byte frame, byte state)   // 设置状态
    {
        // An unknown state number matches no case and leaves the current animation as it is. Each
        // case replaces both arrays, so frame must be a valid index in the new sequence.
        switch (state) {
            case 1: // 攻击
                frameSequence = new byte[]{1, 1, 2, 2, 3, 3, 3, 3, 3, 3};
                offsetTable = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                setAnimation(state, false, false, frame);
                break;
            case 2: // 掉血
                frameSequence = new byte[]{15, 15, 15};
                // Hurt pushes 2 px against the facing direction on each of three frames, 6 px in
                // total.
                offsetTable = new byte[]{-2, 0, -2, 0, -2, 0};
                setAnimation(state, false, false, frame);
                break;
            case 3: // 死亡
                // After the last entry, checkAttackFrame restarts this sequence at index 3 rather
                // than 0.
                frameSequence = new byte[]{16, 16, 16, 16, 17, 17, 17, 17};
                offsetTable = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                setAnimation(state, false, false, frame);
                break;
            case 4: // 跳跃
                frameSequence = new byte[]{11, 11, 11, 11, 12, 12, 13, 13};
                // dy sums to -28 and dx to 22, so the jump peaks 28 px up before state 9 takes
                // over.
                offsetTable = new byte[]{2, -5, 2, -5, 3, -4, 3, -4, 3, -3, 3, -3, 3, -2, 3, -2};
                setAnimation(state, false, false, frame);
                break;
            case 5: // 跑步
                frameSequence = new byte[]{4, 4, 5, 5, 6, 6, 7, 7, 8, 8};
                // Looping, so every frame uses this one pair: 2 px forward, no vertical move.
                offsetTable = new byte[]{2, 0};
                setAnimation(state, true, true, frame);
                break;
            case 6: // 投掷动作
                frameSequence = new byte[]{18, 18, 18, 18, 19, 19};
                offsetTable = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                setAnimation(state, false, false, frame);
                break;
            case 8: // 站立
                // A stand requested right after a left or right key becomes a run that way.
                // loadLevel clears lastKey first so that a level starts standing.
                if (lastKey != 3 && lastKey != 4) {
                    frameSequence = new byte[]{0};
                    offsetTable = new byte[]{0, 0};
                    setAnimation(state, true, true, frame);
                } else {
                    if (lastKey == 3) {
                    	facingLeft = true;
                    } else {
                    	facingLeft = false;
                    }

                    setState((byte) 0, (byte) 5);
                }
                break;
            case 9: // 降落
                frameSequence = new byte[]{14};
                // Non-looping with one entry, so it ends every frame and checkAttackFrame restarts
                // it. Each frame moves 1 px forward and 4 px down until adjustMovement lands it.
                offsetTable = new byte[]{1, 4};
                setAnimation(state, false, false, frame);
                break;
            case 10:// 落地
                frameSequence = new byte[]{11, 11};
                offsetTable = new byte[]{0, 0, 0, 0};
                setAnimation(state, false, false, frame);
                break;
            case 11: // 攀爬
                frameSequence = new byte[]{20, 20, 21, 21};
                // Looping climb at 2 px per frame. updatePhysics applies the dy up or down
                // depending on facingLeft and ignores dx.
                offsetTable = new byte[]{0, 2};
                setAnimation(state, true, true, frame);
                break;
            case 12: // 攀爬停止
                frameSequence = new byte[]{20, 20};
                offsetTable = new byte[]{0, 0};
                setAnimation(state, true, true, frame);
                break;
            case 13: // 滚轮
                // A 36-frame loop whose picture order is swapped by facing. The zero offsets keep
                // the player in place.
                if (!facingLeft) {
                    frameSequence = new byte[]{9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
                            10, 10, 10, 10, 10, 10, 9, 9, 9, 9, 9, 9, 9};
                } else {
                    frameSequence = new byte[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9,
                            9, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10};
                }

                offsetTable = new byte[]{0, 0};
                setAnimation(state, true, true, frame);
                break;
            case 14:
                frameSequence = new byte[]{12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12};
                // Rises 8 px for nine frames and then 6, 4, 2 and 0, 84 px in all, with 23 px
                // forward. After that it falls.
                offsetTable = new byte[]{2, -8, 2, -8, 2, -8, 2, -8, 2, -8, 2, -8, 2, -8, 2, -8, 2, -8, 2, -6, 1, -4, 1, -2, 1, 0};
                setAnimation(state, false, false, frame);
                break;
        }
    }

    /**
     * Clearing frameIndex to the given frame is the only reset a new state gets. The offsets and
     * sequence must already be in place.
     */
    private void setAnimation(byte newState, boolean loop, boolean idle, byte frame) // 设置动画
    {
        state = newState;
        loopFrames = loop;
        idleState = idle;
        frameIndex = frame;
    }

    private void checkAttackFrame() // 检查投掷帧和动画结束
    {
        // For the 6-entry throw sequence, the dart spawns when frameIndex reaches 4, the first
        // frame of picture 19, so a throw spawns once. It appears 5 px past the hitbox left edge
        // on the facing side, and the byte argument is 1 when facing left and 0 otherwise.
        if (state == 6 && frameIndex == frameSequence.length - 2) {
            if (GameCanvas.screenState == 4) {
            	ammo--;
                if (facingLeft) {
                    GameCanvas.effectSprites.spawn((byte) 0, 0, GameData.KIND_DART,
                            posX - cameraOffset + hitboxOffsetX - 5, posY + 5, (byte) 1, (byte) 0, (byte) 0);
                } else {
                    GameCanvas.effectSprites.spawn((byte) 0, 0, GameData.KIND_DART,
                            posX - cameraOffset  + hitboxOffsetX + 5, posY + 5, (byte) 0, (byte) 0, (byte) 0);
                }
            }
        }


        // frameIndex reaches the length right after paint's increment past the last entry. This
        // branch either wraps it or hands off to the follow-up state.
        if (frameIndex > frameSequence.length - 1) {
            if (loopFrames) {
            	frameIndex = 0;

            } else {
                switch (state) {
                    case 1:
                        setState((byte) 0, (byte) 8);
                        break;

                    case 2:
                        // Hurt ends in death only if health fell to 0 or below during it.
                        // Otherwise the player stands.
                        if (health <= 0) {
                            setState((byte) 0, (byte) 3);
                        } else {
                            setState((byte) 0, (byte) 8);
                        }
                        break;

                    case 3:
                        // Restarting at index 3 replays entries 3 to 7, five paints per loop.
                        // waitCounter grows only while lives remain, so the fifth loop end
                        // respawns the player. With 0 lives it loops until the left soft key.
                        setState((byte) 3, (byte) 3);
                        if (lives != 0) {
                        	waitCounter++;
                        }
                        if (waitCounter > 4) {
                        	resetLevel();
                        }
                        break;

                    case 4:
                        setState((byte) 0, (byte) 9);
                        break;

                    case 6:
                        setState((byte) 0, (byte) 8);
                        break;

                    case 9:
                        // Falling re-enters itself each frame. Only adjustMovement's landing check
                        // moves it to state 10.
                        setState((byte) 0, (byte) 9);
                        break;

                    case 10:
                        setState((byte) 0, (byte) 8);
                        break;

                    case 14:
                        setState((byte) 0, (byte) 9);
                        break;
                }
            }
        }
    }

    private void adjustMovement() // 地图碰撞处理
    {
        try {
            // Collision is skipped while dead, in state 15 and while attacking. Vertical speed
            // comes from offsetTable[1] for looping states, otherwise from the current frame's
            // pair, and its sign picks which checks below apply.
            if (state == 3 || state == 15 || state == 1) {
                return;
            }
            // Collision is off while any listed NPC or type-5 enemy holds the player (see
            // updatePhysics).
            if (!onCayman && !onNpc) {

                //============================================准备降落
                if (((loopFrames && offsetTable[1] == 0) || (!loopFrames && offsetTable[frameIndex * 2 + 1] == 0))
                        && ((!isBlockedLowerLeft(false) && !isBlockedLowerRight(false))
                        || (isBlockedHalfHeight(false) && isBlockedLowerLeft(false) && !isBlockedLowerRight(false))
                        || (isBlockedHalfHeight(false) && !isBlockedLowerLeft(false) && isBlockedLowerRight(false)))) {
                    // With no vertical speed, the player falls if neither bottom corner is solid,
                    // or if the facing edge at half height is solid while only one bottom corner
                    // is.
                    setState((byte) 0, (byte) 9);
                }
                //============================================落地
                if (((loopFrames && offsetTable[1] > 0) || (!loopFrames && offsetTable[frameIndex * 2 + 1] > 0))
                        && ((!isBlockedHalfHeight(false) && (isBlockedLowerRight(false) || isBlockedLowerLeft(false)))
                        || (isBlockedLowerRight(false) && isBlockedLowerLeft(false)))) {
                    // Snaps the hitbox bottom to the top of the tile row it reached. With a tile
                    // height of 16, posY 120 and offsets 7 and 13, the bottom 140 is in row 8, so
                    // posY becomes 128-7-13 = 108.
                    posY = ((posY + hitboxOffsetY + hitboxHeight) / GameCanvas.tileMap.tileHeight) * GameCanvas.tileMap.tileHeight - hitboxOffsetY - hitboxHeight;
                    setState((byte) 0, (byte) 10);
                }
                //============================================撞到头顶
                if (((loopFrames && offsetTable[1] < 0) || (!loopFrames && offsetTable[frameIndex * 2 + 1] < 0))
                        && (!isBlockedHalfHeight(false) && (isBlockedUpperRight(false) || isBlockedUpperLeft(false)))) {
                    // Puts the hitbox top 1 px below the bottom of the blocking row. With a tile
                    // height of 16 and posY 100, the top 107 is in row 6, so posY becomes 112-7+1
                    // = 106 and the top sits at 113.
                    posY = ((posY + hitboxOffsetY) / GameCanvas.tileMap.tileHeight + 1) * GameCanvas.tileMap.tileHeight - hitboxOffsetY + 1;
                    setState((byte) 0, (byte) 9);
                }
                //============================================
                if (facingLeft && (isBlockedUpperLeft(false) || isBlockedHalfHeight(false) || isBlockedMiddleLeft(false))) {
                    // Moves the hitbox left edge to 2 px past the next column boundary. With a
                    // tile width of 16, a left edge at 47 gives (46/16+1)*16+2 = 50.
                    posX = (((posX - cameraOffset + hitboxOffsetX - 1) / GameCanvas.tileMap.tileWidth) + 1) * GameCanvas.tileMap.tileWidth + 2 - hitboxOffsetX + cameraOffset;
                } else if (!facingLeft && (isBlockedUpperRight(false) || isBlockedHalfHeight(false) || isBlockedMiddleRight(false))) {
                    // Moves the hitbox right edge to 2 px before the boundary of its column. With
                    // a tile width of 16, a right edge at 50 gives 3*16-2 = 46.
                    posX = ((posX - cameraOffset + hitboxOffsetX + hitboxWidth) / GameCanvas.tileMap.tileWidth) * GameCanvas.tileMap.tileWidth - 2 - hitboxOffsetX - hitboxWidth + cameraOffset;
                } else if (facingLeft && (isBlockedUpperRight(false) || isBlockedMiddleRight(false))) {
                    posX = ((posX - cameraOffset + hitboxOffsetX + hitboxWidth) / GameCanvas.tileMap.tileWidth) * GameCanvas.tileMap.tileWidth - 2 - hitboxOffsetX - hitboxWidth + cameraOffset;
                } else if (!facingLeft && (isBlockedUpperLeft(false) || isBlockedMiddleLeft(false))) {
                    posX = ((((posX - cameraOffset + hitboxOffsetX - 1) / GameCanvas.tileMap.tileWidth) + 1) * GameCanvas.tileMap.tileWidth + 2 - hitboxOffsetX + cameraOffset);
                }
            }
        } catch (Exception e) {
        }
    }

    //=============================================================================
    private boolean isBlockedUpperLeft(boolean climbable) //左上角覆盖物
    {
        // Probes work in map coordinates. The left edge is posX - cameraOffset + hitboxOffsetX,
        // the right edge adds hitboxWidth, the top is posY + hitboxOffsetY and the bottom adds
        // hitboxHeight.
        return isTileBlocked(posX - cameraOffset + hitboxOffsetX, posY + hitboxOffsetY, climbable, (byte) 0);
    }

    private boolean isBlockedMiddleLeft(boolean climbable) //左下角上方一格覆盖物
    {
        // One pixel above the bottom, so it tests the last row the hitbox covers. The lower probes
        // test the row just below: with the bottom at 128 and rows 16 high, this probe reads row 7
        // and the lower one row 8.
        return isTileBlocked(posX - cameraOffset + hitboxOffsetX, (posY + hitboxOffsetY + hitboxHeight) - 1, climbable, (byte) 1);
    }

    private boolean isBlockedLowerLeft(boolean climbable) //左下角覆盖物
    {
        return isTileBlocked(posX - cameraOffset + hitboxOffsetX, posY + hitboxOffsetY + hitboxHeight, climbable, (byte) 2);
    }

    private boolean isBlockedUpperRight(boolean climbable) //右上角覆盖物
    {
        return isTileBlocked((posX - cameraOffset + hitboxOffsetX + hitboxWidth), posY + hitboxOffsetY, climbable, (byte) 3);
    }

    private boolean isBlockedMiddleRight(boolean climbable) //右下角上方一格覆盖物
    {
        return isTileBlocked(posX - cameraOffset + hitboxOffsetX + hitboxWidth, (posY + hitboxOffsetY + hitboxHeight) - 1, climbable, (byte) 4);
    }

    private boolean isBlockedLowerRight(boolean climbable) //右下角覆盖物
    {
        return isTileBlocked(posX - cameraOffset + hitboxOffsetX + hitboxWidth, posY + hitboxOffsetY + hitboxHeight, climbable, (byte) 5);
    }

    private boolean isBlockedBottomCenter(boolean climbable) //底部中间覆盖物
    {
        return isTileBlocked(posX- cameraOffset + hitboxOffsetX + hitboxWidth / 2,
        						posY + hitboxOffsetY + hitboxHeight, climbable, (byte) 7);
    }

    private boolean isBlockedHalfHeight(boolean climbable) //半高处覆盖物
    {
        // The climbable test uses the hitbox centre column. The solid test uses the edge on the
        // facing side.
        if (climbable) {
            return isTileBlocked(posX - cameraOffset + hitboxOffsetX + hitboxWidth / 2,
                    posY + hitboxOffsetY + hitboxHeight / 2, climbable, (byte) 6);
        }

        if (facingLeft) {
            return isTileBlocked(posX - cameraOffset + hitboxOffsetX,
                    posY + hitboxOffsetY + hitboxHeight / 2, climbable, (byte) 6);
        }

        return isTileBlocked(posX - cameraOffset + hitboxOffsetX + hitboxWidth,
                posY + hitboxOffsetY + hitboxHeight / 2, climbable, (byte) 6);
    }

    /**
     * climbable true counts only climbable tiles (4). climbable false counts solid tiles, and this
     * probe has a side effect: touching spikes while hurtTimer is 0 costs 10 health. probe names the
     * probe point (0 upper left to 7 bottom centre); only bottom corners 2 and 5 get the special tile
     * rules.
     */
    private boolean isTileBlocked(int x, int y, boolean climbable, byte probe) // 覆盖物处理
    {
    	try {
            // Positions past the last row or column count as blocked. Java division truncates
            // toward zero, so x or y from -15 to -1 still map to index 0, and lower values throw
            // and end in the catch, which returns false.
            if (y / GameCanvas.tileMap.tileHeight > GameData.mapRows - 1
                    || x / GameCanvas.tileMap.tileWidth > GameData.mapCols - 1) {
                return true;
            }

            int j = x / GameCanvas.tileMap.tileWidth;
            int i = y / GameCanvas.tileMap.tileHeight;

            if (!climbable) {
                // Spikes damage on every probe that touches them while hurtTimer is 0. takeDamage
                // sets hurtTimer to 1 while health stays above 0, so the other probes in the same
                // frame do not hit again.
                if (GameData.tiles[i][j] == 2) // 刺
                {
                    if (hurtTimer == 0) {
                        takeDamage(10);
                    }
                    return true;

                } else if ((probe == 2 || probe == 5) && GameData.tiles[i][j] == 3)
                {
                    // Tile 3 blocks only the bottom-corner probes, so it can be stood on but side
                    // and head probes pass through it.
                    return true;

                } else if (GameData.tiles[i][j] == 1) // 墙
                {
                    return true;

                } else if ((probe == 2 || probe == 5) && (state == 0 || state == 1 || state == 2
                        || state == 5 || state == 6 || state == 7 || state == 8)
                        && GameData.tiles[i][j] == 4) {
                    // A climbable tile also blocks the bottom corners in ground states, so the
                    // player can stand on top of a ladder. It does not block while jumping,
                    // falling or climbing.
                    return true;
                }

            } else if (GameData.tiles[i][j] == 4) // 可攀爬
            {
                // In climbable mode, only tile 4 counts, and walls and spikes are ignored.
                return true;
            }
        } catch (Exception e) { }

        return false;
    }

    private void updatePhysics() // 物理
    {
    	try {
            // In the climb state, only vertical motion runs. Horizontal moves, screen clamps and
            // tile collision are all skipped.
            if (state == 11) // 攀爬
            {
                if (facingLeft) {
                	posY += offsetTable[1];
                } else {
                	posY -= offsetTable[1];
                }

                // 摄像机位置
                if (posY + GameCanvas.tileMap.offsetY < (GameData.screenHeight - spriteHeight) / 2 - 5) {
                    // Scroll is called with 2 or -2 when the player's screen y leaves a band 5 px
                    // either side of (screenHeight - spriteHeight)/2.
                    GameCanvas.tileMap.scroll(0, 2);

                } else if (posY + GameCanvas.tileMap.offsetY > (GameData.screenHeight - spriteHeight) / 2 + 5) {
                    GameCanvas.tileMap.scroll(0, -2);
                }
                // No climbable tile at the top, middle or half-height probes, but one under a
                // bottom corner: the player has climbed out at the top and stands.
                if (!isBlockedUpperLeft(true) && !isBlockedMiddleLeft(true) && !isBlockedUpperRight(true)
                        && !isBlockedMiddleRight(true) && !isBlockedHalfHeight(true)
                        && (isBlockedLowerLeft(true) || isBlockedLowerRight(true))) {
                	climbing = false;
                    setState((byte) 0, (byte) 8);
                }
                //============================================
                if (isBlockedHalfHeight(true) && !isBlockedLowerLeft(true)
                        && !isBlockedLowerRight(true)) {
                    // The centre is still on a ladder but neither bottom corner is, so a downward
                    // climb has run off the bottom and the player stands.
                    setState((byte) 0, (byte) 8);
                    climbing = false;
                }

                return;
            }

            if (!frozen) {
                if (facingLeft) {
                    if (loopFrames) {
                    	posX -= offsetTable[0];
                        // 向左滚动
                        if (posX - cameraOffset + GameCanvas.tileMap.offsetX < (GameData.screenWidth - spriteWidth) / 2) {
                            // Once the sprite's screen x passes the centre line, the same dx goes
                            // to scroll, signed against the movement.
                            GameCanvas.tileMap.scroll(offsetTable[0], 0);
                        }

                    } else {
                    	posX -= offsetTable[frameIndex * 2];
                        // 向左滚动
                        if (posX - cameraOffset + GameCanvas.tileMap.offsetX < (GameData.screenWidth - spriteWidth) / 2) {
                            GameCanvas.tileMap.scroll(offsetTable[frameIndex * 2], 0);
                        }
                    }

                } else {
                    if (loopFrames) {
                    	posX += offsetTable[0];
                        // 向右滚动
                        if (posX - cameraOffset + GameCanvas.tileMap.offsetX > (GameData.screenWidth - spriteWidth) / 2) {
                            GameCanvas.tileMap.scroll(-offsetTable[0], 0);
                        }

                    } else {
                    	posX += offsetTable[frameIndex * 2];
                        // 向右滚动
                        if (posX - cameraOffset + GameCanvas.tileMap.offsetX > (GameData.screenWidth - spriteWidth) / 2) {
                            GameCanvas.tileMap.scroll(-offsetTable[frameIndex * 2], 0);
                        }
                    }
                }
                // Vertical offsets apply regardless of facing. Looping states use their single
                // pair, and other states use the current frame's pair.
                if (loopFrames && offsetTable[1] != 0) {
                	posY += offsetTable[1];

                } else if (!loopFrames && offsetTable[frameIndex * 2 + 1] != 0) {
                	posY += offsetTable[frameIndex * 2 + 1];
                }
                //============================================摄像机位置
                if (posY + GameCanvas.tileMap.offsetY < (GameData.screenHeight - spriteHeight) / 2 - 8) {
                    // A wider band of 8 px with steps of 3 keeps the camera following while
                    // walking and jumping.
                    GameCanvas.tileMap.scroll(0, 3);

                } else if (posY + GameCanvas.tileMap.offsetY > (GameData.screenHeight - spriteHeight) / 2 + 8) {
                    GameCanvas.tileMap.scroll(0, -3);
                }
                if (posX - cameraOffset + GameCanvas.tileMap.offsetX < (GameData.screenWidth - spriteWidth) / 2 - 8) {
                    GameCanvas.tileMap.scroll(3, 0);

                } else if (posX - cameraOffset + GameCanvas.tileMap.offsetX > (GameData.screenWidth - spriteWidth) / 2 + 8) {
                    GameCanvas.tileMap.scroll(-3, 0);
                }
                //============================================边缘
                if (posX - cameraOffset + hitboxOffsetX + GameCanvas.tileMap.offsetX < 0) {
                	// When offsetX is zero or negative, this puts the hitbox left edge exactly at
                	// screen x 0.
                	posX = Math.abs(GameCanvas.tileMap.offsetX) - hitboxOffsetX + cameraOffset;
                }
                // Keeps the hitbox right edge 1 px inside the right screen edge, under the same
                // offsetX condition.
                if (posX - cameraOffset + hitboxOffsetX + hitboxWidth + GameCanvas.tileMap.offsetX> GameData.screenWidth) {
                	posX = Math.abs(GameCanvas.tileMap.offsetX) + GameData.screenWidth - hitboxOffsetX - hitboxWidth - 1 + cameraOffset;
                }

                //===========================================上下边界
                if (posY + hitboxOffsetY + GameCanvas.tileMap.offsetY < 0) {
                	// Stops the hitbox top at screen y 0, under the same sign condition on
                	// offsetY.
                	posY = Math.abs(GameCanvas.tileMap.offsetY) - hitboxOffsetY;
                }

                // Dropping below the bottom of the screen kills the player outright.
                if (posY + spriteHeight + GameCanvas.tileMap.offsetY > GameData.screenHeight) {
                    setState((byte) 0, (byte) 3);
                }
                // Recomputed every frame over the whole lists. An NPC of type 21 to 30 other than
                // 25, or a type-5 enemy, that holds the player disables adjustMovement.
                onNpc = false;
                onCayman = false;

                // Only the first holding NPC in range is needed, so the loop breaks on it.
                for (int i = 0; i < GameCanvas.npcSprites.size(); i++) {
                	if (GameCanvas.npcSprites.get(i).type > 20 && GameCanvas.npcSprites.get(i).type < 31 && GameCanvas.npcSprites.get(i).type != GameData.KIND_FIRE && GameCanvas.npcSprites.get(i).holdingPlayer)
	                {
	                	 onNpc = true;
	                     break;
	                }

                }
                for (int i = 0; i < GameCanvas.enemySprites.size(); i++) {
                	if (GameCanvas.enemySprites.get(i).type == GameData.KIND_CAYMAN && GameCanvas.enemySprites.get(i).holdingPlayer) {
                		 onCayman = true;
                         break;
             	}
                }

                // A paused climb (state 12) reaches this point and must not go through tile
                // collision.
                if (climbing){
                	return;
                }

                adjustMovement();
                return;

            } else {
                //============================================
                // frozen position
            	if (posY + GameCanvas.tileMap.offsetY < (GameData.screenHeight - spriteHeight) / 2 - 8) {
                    // While frozen, only the vertical camera follows. paint moves the player
                    // itself.
                    GameCanvas.tileMap.scroll(0, 2);

                } else if (posY + GameCanvas.tileMap.offsetY > (GameData.screenHeight - spriteHeight) / 2 + 8) {
                    GameCanvas.tileMap.scroll(0, -2);
                }
            }
            //=============================================
        }catch (Exception e) { }
    }

    // 移动更新
    public void paint(Graphics g) // 游戏循环
    {
        try {
        	// Any change out of the two climb states, such as death, also clears climbing.
        	if (state != 12 && state != 11) {
        		climbing = false;
        	}
            // Runs before physics, so collision uses the hitbox of the frame about to be drawn.
            applyFrameOffsets();
            // Checked on every paint, including while a menu is open.
            checkLevelComplete();

            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);

            // Physics and the sprite lists run only in play and not while dead. The lists update
            // in a fixed order: bullets, NPCs, objects, enemies, effects.
            if (GameCanvas.screenState == 4 && state != 3) {
            	updatePhysics();
                GameCanvas.bulletSprites.updateAll();
                GameCanvas.npcSprites.updateAll();
                GameCanvas.objectSprites.updateAll();
                GameCanvas.enemySprites.updateAll();
                GameCanvas.effectSprites.updateAll();
                //结冰状态下保持在冰块旁
                if (frozen) {
                	// Takes the position of the first holding KIND_HEAD enemy, offset 2 px left
                	// and 4 px up from its hitbox origin. scroll receives the negated x change.
                	int oldX = posX;
                	for (int i = 0; i < GameCanvas.enemySprites.size(); i++) {
                		if (GameCanvas.enemySprites.get(i).type == GameData.KIND_HEAD
                				&& GameCanvas.enemySprites.get(i).holdingPlayer) {
                			posX = GameCanvas.enemySprites.get(i).x - hitboxOffsetX - 2 + cameraOffset;
                			posY = GameCanvas.enemySprites.get(i).y - hitboxOffsetY - 4;
                			GameCanvas.tileMap.scroll(-(posX - oldX), 0);
                			break;
                    	}
                    }
                }
                if (state == 9) {
                	animTick++;
                } else {
                	animTick = 0;
                }
            }
            // 地图和精灵
            GameCanvas.tileMap.render(g);
            g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);

            GameCanvas.bulletSprites.paintAll(g);
            GameCanvas.npcSprites.paintAll(g);
            GameCanvas.effectSprites.paintAll(g);

            if (state == 3) { // 死亡
                if (lives == 0) { // game over
                	g.setColor(0, 0, 0);
                    g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                    GameData.drawText(g, "游戏 结束", 35, 20, 0);
                    GameData.drawText(g, GameData.labels[6], 5, GameData.screenHeight - 15, 0);
                }
                // While dead, posX and posY follow the map position of the screen centre.
                // resetLevel later picks the waypoint behind that point.
                posX = (Math.abs(GameCanvas.tileMap.offsetX) + ((GameData.screenWidth / 2) - (spriteWidth / 2)));
                posY = (Math.abs(GameCanvas.tileMap.offsetY) + ((GameData.screenHeight / 2) - (spriteHeight / 2)));

            } else {
            	GameCanvas.objectSprites.paintAll(g);
            	GameCanvas.enemySprites.paintAll(g);
            }

            // 受伤闪烁
            if (hurtTimer != 0) {
            	// Counts to 41 and then clears, giving about 40 frames of blinking and spike
            	// immunity.
            	hurtTimer++;
            	if (hurtTimer > 40) {
            		hurtTimer = 0;
            	}
            }
            // 精灵
            if ((hurtTimer % 2) == 0) {
                // Clip to one sprite cell. For frame 15 with 11 frames per row and 17x20 cells,
                // the sheet shifts by -68 and -20 so that column 4, row 1 shows.
                g.setClip(posX - cameraOffset + GameCanvas.tileMap.offsetX, posY + GameCanvas.tileMap.offsetY, spriteWidth, spriteHeight);

                if (!facingLeft) {
                    g.drawImage(playImage, (posX - cameraOffset + GameCanvas.tileMap.offsetX)
                                    - ((frameSequence[frameIndex] % framesPerRow) * spriteWidth),
                            ((posY + GameCanvas.tileMap.offsetY)
                                    - ((frameSequence[frameIndex] / framesPerRow) * spriteHeight)),
                            0);

                } else {
                    // FLIP_HORIZONTAL mirrors the whole sheet, so the mirrored column index is
                    // drawn instead. Anchor 20 is TOP|LEFT.
                    directGraphics = DirectUtils.getDirectGraphics(g);
                    directGraphics.drawImage(playImage, (posX - cameraOffset + GameCanvas.tileMap.offsetX)
                    - (((mirrorFrame(frameSequence[frameIndex])) % framesPerRow) * spriteWidth),
                            ((posY + GameCanvas.tileMap.offsetY)
                            - (((mirrorFrame(frameSequence[frameIndex])) / framesPerRow) * spriteHeight)),
                            20, DirectGraphics.FLIP_HORIZONTAL);
                }
            }

            // The HUD is hidden during death, leaving room for the game over text.
            if (state != 3) {
            	drawHud(g);
            }

            g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);

            // The briefing is drawn during play too, as long as showingBriefing is set.
            if (GameCanvas.screenState == 5) // 游戏菜单
            {
            	drawLevelMenu(g);

            } else if (GameCanvas.screenState == 11) // 操作说明
            {
            	drawControlsHelp(g);

            } else if (GameCanvas.screenState == 8) // 重新开始
            {
            	drawRestartMenu(g);

            } else if (showingBriefing || GameCanvas.screenState == 16) // 任务提示
            {
            	drawMissionBriefing(g);
            }

            if (GameCanvas.screenState == 4) // 游戏中
            {
                // Animation advances only in play, so menus and overlays freeze the current frame.
                frameIndex++;
                checkAttackFrame();
            }
        }
        catch (Exception e) { }
    }

    private byte mirrorFrame(byte frame) //翻转帧
    {
        // Lines up only if the sheet is exactly framesPerRow cells wide. For 11 per row, frame 4
        // maps to 6 and frame 15 maps to 11+10-4 = 17.
        return (byte) ((frame / framesPerRow) * framesPerRow + (framesPerRow - 1) - (frame % framesPerRow));
    }

    private void applyFrameOffsets() //当前帧偏移
    {
        // Resets the hitbox on every call, then sets the offsets for the facing side and for
        // attack and throw pictures 1, 2 and 18.
        hitboxWidth = 7;

        if (facingLeft) {
        	hitboxOffsetX = 8;
        	cameraOffset = 8;
            switch (frameSequence[frameIndex]) {

                case 1:
                	// For example, facing right on picture 1, cameraOffset 11 draws and probes 11
                	// px left of posX.
                	cameraOffset = 0;
                    break;

                case 2:
                	cameraOffset = 2;
                    break;

                case 18:
                	cameraOffset = 5;
                    break;

            }
        } else {
        	hitboxOffsetX = 0;
        	cameraOffset = 0;
            switch (frameSequence[frameIndex]) {

                case 1:
                	cameraOffset = 11;
                    break;

                case 2:
                	cameraOffset = 5;
                    break;

                case 18:
                	cameraOffset = 5;
                    break;
            }
        }

        if (frameSequence[frameIndex] == 3) // 攻击帧加宽碰撞框
        {
        	// The strike picture widens the hitbox to the full 17 px sprite width from offset 0.
        	hitboxOffsetX = 0;
        	hitboxWidth = 17;
        }
    }

    public void takeDamage(int damage) //掉血
    {
        // Health that is already 0 or below is not reduced further. For example, 100 with damage
        // 10 gives 90, and 5 with damage 10 gives -5, which means death.
        if (health > 0) {
        	health -= damage;
        }

        if (health > 0) {
        	hurtTimer = 1;

            // The hurt animation plays only from ground states. A jumping, falling or climbing
            // player keeps their state but still gets hurtTimer.
            if (state == 0 || state == 1 || state == 5
                    || state == 6 || state == 8 || state == 10) {
                setState((byte) 0, (byte) 2);
            }

        } else {
            setState((byte) 0, (byte) 3);
        }
    }

    private void drawMissionBriefing(Graphics g) // 绘制任务简介
    {
        g.setColor(240, 216, 176);
        g.fillRect(10, 10, GameData.screenWidth - 20, GameData.screenHeight - 20);

        g.setColor(0, 0, 0);
        g.drawRect(10, 10, GameData.screenWidth - 20, GameData.screenHeight - 20);
        g.setColor(0xbf674c);
        g.drawRect(11, 11, GameData.screenWidth - 22, GameData.screenHeight - 22);
        g.setColor(0xa1482c);
        g.drawRect(12, 12, GameData.screenWidth - 24, GameData.screenHeight - 24);
        g.setColor(0x5d4b12);
        g.drawRect(13, 13, GameData.screenWidth - 26, GameData.screenHeight - 26);

        GameData.drawText(g, "本关任务", 40, 20, 0);

        // Level numbers outside 1 to 4 show only the title and the label.
        switch (GameData.levelNumber) {
            case 1:
                GameData.drawText(g, "任务一：", 20, 40, 1);
                GameData.drawText(g, "打到10个猎物！", 20, 60, 1);
                GameData.drawText(g, "任务二：", 20, 80, 1);
                GameData.drawText(g, "到达终点！", 20, 100, 1);
                break;

            case 2:
                GameData.drawText(g, "任务一：", 20, 40, 1);
                GameData.drawText(g, "找到3个火种！", 20, 60, 1);
                GameData.drawText(g, "任务二：", 20, 80, 1);
                GameData.drawText(g, "到达终点！", 20, 100, 1);
                break;

            case 3:
                GameData.drawText(g, "任务一：", 20, 40, 1);
                GameData.drawText(g, "打到3条鱼！", 20, 60, 1);
                GameData.drawText(g, "任务二：", 20, 80, 1);
                GameData.drawText(g, "到达对岸！", 20, 100, 1);
                break;

            case 4:
                GameData.drawText(g, "任务一：", 20, 40, 1);
                GameData.drawText(g, "找到证书！", 20, 60, 1);
                GameData.drawText(g, "任务二：", 20, 80, 1);
                GameData.drawText(g, "到达终点！", 20, 100, 1);
                break;
        }

        GameData.drawText(g, GameData.labels[5], GameData.screenWidth - 35, GameData.screenHeight - 15, 0);
    }

    // 游戏菜单
    private void drawLevelMenu(Graphics g) {
        g.setColor(240, 216, 176);
        g.fillRect(20, 5, GameData.screenWidth - 40, GameData.screenHeight - 20);

        g.setColor(0, 0, 0);
        g.drawRect(20, 5, GameData.screenWidth - 40, GameData.screenHeight - 20);
        g.setColor(0xbf674c);
        g.drawRect(21, 6, GameData.screenWidth - 42, GameData.screenHeight - 22);
        g.setColor(0xa1482c);
        g.drawRect(22, 7, GameData.screenWidth - 44, GameData.screenHeight - 24);
        g.setColor(0x5d4b12);
        g.drawRect(23, 8, GameData.screenWidth - 46, GameData.screenHeight - 26);
        g.setColor(0x552f0d);
        // The highlight moves 20 px per item to sit behind the entries at y 50, 70 and 90.
        g.fillRect(39, 49 + (menuCursor * 20), 50, 14);

        GameData.drawText(g, GameData.labels[7], 35, 20, 0);
        GameData.drawText(g, "本关任务", 40, 50, 0);
        GameData.drawText(g, GameData.labels[1], 45, 70, 0);
        GameData.drawText(g, GameData.labels[4], 45, 90, 0);
        GameData.drawText(g, GameData.labels[5], GameData.screenWidth - 35, GameData.screenHeight - 15, 0);
        GameData.drawText(g, GameData.labels[6], 5, GameData.screenHeight - 15, 0);
    }

    // 操作说明
    private void drawControlsHelp(Graphics g){
        g.setColor(240, 216, 176);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);

        g.setColor(0, 0, 0);
        g.drawRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        g.setColor(0xbf674c);
        g.drawRect(1, 1, GameData.screenWidth - 2, GameData.screenHeight - 2);
        g.setColor(0xa1482c);
        g.drawRect(2, 2, GameData.screenWidth - 4, GameData.screenHeight - 4);
        g.setColor(0x5d4b12);
        g.drawRect(3, 3, GameData.screenWidth - 6, GameData.screenHeight - 6);

        GameData.drawText(g, GameData.labels[1], 45, 10, 0);
        GameData.drawText(g, "方向键控制方向或2号", 5, 30, 5);
        GameData.drawText(g, "键向上，4号键向左，6", 5, 45, 5);
        GameData.drawText(g, "号键向右，8号键向下，5", 5, 60, 5);
        GameData.drawText(g, "号键攻击，7号键投掷，", 5, 75, 5);
        GameData.drawText(g, "左软键确认调出菜单,", 5, 90, 5);
        GameData.drawText(g, "右软键返回或取消", 5, 105, 5);
        GameData.drawText(g, GameData.labels[5], GameData.screenWidth - 30, GameData.screenHeight - 15, 0);
    }

    // 重新开始
    private void drawRestartMenu(Graphics g) {
        g.setColor(240, 216, 176);
        g.fillRect(20, 20, GameData.screenWidth - 40, 50);

        g.setColor(0, 0, 0);
        g.drawRect(20, 20, GameData.screenWidth - 40, 50);
        g.setColor(0xbf674c);
        g.drawRect(21, 21, GameData.screenWidth - 42, 48);
        g.setColor(0xa1482c);
        g.drawRect(22, 22, GameData.screenWidth - 44, 46);
        g.setColor(0x5d4b12);
        g.drawRect(23, 23, GameData.screenWidth - 46, 44);
        g.setColor(0x552f0d);
        // The highlight moves 40 px to sit behind the options at x 32 and 72.
        g.fillRect(31 + (taskCursor * 40), 49, 25, 15);

        GameData.drawText(g, GameData.labels[4], 45, 30, 0);
        GameData.drawText(g, GameData.labels[6], 32, 50, 0);
        GameData.drawText(g, GameData.labels[8], 72, 50, 0);
        GameData.drawText(g, GameData.labels[5], GameData.screenWidth - 35, GameData.screenHeight - 15, 0);
        GameData.drawText(g, GameData.labels[6], 5, GameData.screenHeight - 15, 0);
    }

    // 绘制HUD
    private void drawHud(Graphics g) // 绘制HUD
    {
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        // Left-pads the score with zeros to 6 digits, so 42 shows as 000042. Longer scores are
        // left as they are.
        String tmp = "" + GameData.score;
        int len = tmp.length();

        for (int i = 0; i < 6 - len; i++) {
            tmp = "0" + tmp;
        }

        GameData.drawText(g, tmp, GameData.screenWidth - 60, 5, 2);

        GameData.drawText(g, ammo + "", 18, GameData.screenHeight - 13, 2);
        g.drawImage(dartsImage, 5, GameData.screenHeight - 15, 0);

        g.setColor(0xff2828);
        g.fillRect(5, 11, health / 3, 3);	// 生命值条
        GameData.drawText(g, "" + lives, 6, 17, 0);	// 命数
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);

        g.drawImage(bloodImage, 1, 1, 0);

        // The counter shown depends on the level's objective. Level 3 moves the number 5 px
        // further left than the others.
        switch (GameData.levelNumber) {

            case 1:
                GameData.drawText(g, "猎物：", GameData.screenWidth - 50, GameData.screenHeight - 17,
                        2);
                GameData.drawText(g, preyCount + "", GameData.screenWidth - 15, GameData.screenHeight - 15,
                        2);
                break;

            case 2:
                GameData.drawText(g, "火种：", GameData.screenWidth - 45, GameData.screenHeight - 17,
                        2);
                GameData.drawText(g, fireCount + "", GameData.screenWidth - 15, GameData.screenHeight - 15,
                        2);
                break;

            case 3:
                GameData.drawText(g, "鱼：", GameData.screenWidth - 45, GameData.screenHeight - 17,
                        2);
                GameData.drawText(g, fishCount + "", GameData.screenWidth - 20, GameData.screenHeight - 15,
                        2);
                break;

            case 4:
                GameData.drawText(g, "证书：", GameData.screenWidth - 45, GameData.screenHeight - 17,
                        2);
                GameData.drawText(g, certificateCount + "", GameData.screenWidth - 15, GameData.screenHeight - 15,
                        2);
                break;
        }
    }

    public GameLevel() // 构造器
    {
        try {
        	// Calls loadLevel before the images load, and loadLevel already uses
        	// GameCanvas.tileMap, so the map must exist before this constructor runs.
        	loadLevel();
            // Loads the four images from ResourceLoader index 0, then releases the loader and
            // requests garbage collection.
            ResourceLoader loader = new ResourceLoader();
            loader.loadIndex((byte) 0);
            playImage = loader.loadImage("playAll.png");
            dartsImage = loader.loadImage("darts.png");
            dartsAltImage = loader.loadImage("darts1.png");
            bloodImage = loader.loadImage("blood.png");
            loader.release();
            loader = null;
            System.gc();

        } catch (Exception e) { }
    }

    /**
     * loadLevel does not reload images, so a released instance cannot draw the player again.
     */
    public void releaseResources() // 释放资源
    {
    	playImage = null;
    	dartsImage = null;
    	dartsAltImage = null;
        bloodImage = null;
        frameSequence = null;
        offsetTable = null;
        directGraphics = null;

        flags = null;
        bounds = null;
        waypoints = null;
        waypointOffsets = null;
        System.gc();
    }

    public void loadLevel() // 加载关卡和重置
    {
    	lastKey = 0;
        // Only level numbers 1 to 4 fill the tables. The lines after the switch read waypoints, so
        // it must already hold data.
        switch (GameData.levelNumber) {

            case 1:
                flags = new boolean[]{false, false, false};
                bounds = new int[]{976, 225, 1956, 185, 1636, 69};
                waypoints = new int[]{43, 140, 696, 68, 1480, 191};
                waypointOffsets = new int[]{0, -70, -637, -22, -1452, -151};
                break;

            case 2:
                flags = new boolean[]{false, false, false};
                bounds = new int[]{993, 120, 2689, 458, 3050, 178};
                waypoints = new int[]{27, 76, 749, 76, 2544, 399};
                waypointOffsets = new int[]{0, -14, -690, -14, -2479, -314};
                break;

            case 3:
                flags = new boolean[]{false, false, false};
                bounds = new int[]{1952, 450, 3913, 370, 3268, 139};
                waypoints = new int[]{21, 52, 706, 108, 2252, 207};
                waypointOffsets = new int[]{0, 0, -647, -52, -2180, -125};
                fishCount = 0;
                break;

            case 4:
                flags = new boolean[]{false, false, false, false, false};
                // Exactly one of the five flags becomes true. For example, nextInt -7 gives -7 % 5
                // = -2 and abs 2, so flags[2] is set.
                int i = Math.abs(new Random().nextInt() % 5);
                for (int j = 0; j < flags.length; j++) {
                    if (j == i) {
                        flags[j] = true;
                    } else {
                        flags[j] = false;
                    }
                }
                bounds = new int[]{2190, 223, 3037, 79, 3340, 225, 3752, 130, 3786, 255};
                waypoints = new int[]{19, 140, 558, 100, 2182, 111};
                waypointOffsets = new int[]{0, -70, -501, -50, -2118, -27};
                break;
        }

        // lastKey was cleared above, so this stand does not turn into a run.
        setState((byte) 0, (byte) 8);
        posX = waypoints[0]; // 起始位置
        posY = waypoints[1];
        // The player and map start at the first waypoint pair and its matching map offset.
        GameCanvas.tileMap.reset(waypointOffsets[0], waypointOffsets[1]); // 重置地图

        lastKey = 0;
        timer = 0;
        unusedR = 0;
        fishCount = 0;
        fireCount = 0;
        ammo = 4;
        showingBriefing = true;
    }

    public void checkLevelComplete() // 检查关卡完成
    {
        // Completion needs the level's objective met and posX past mapCols*8-20. For example,
        // level 2 ends once fireCount reaches 3 and the player is that far right.
        if (((GameData.levelNumber == 1 && preyCount >= 10) // 猎物捕获
                || (GameData.levelNumber == 2 && fireCount >= 3) // 火
                || (GameData.levelNumber == 3 && fishCount >= 3) // 鱼捕捉
                || (GameData.levelNumber == 4 && certificateCount > 0)) && (posX > GameData.mapCols * 8 - 20)) {
        	// 任务完成
            if (GameData.levelNumber > 3) {
            	// Past level 3, the game ends in victory with savedLevel 4. Otherwise the level
            	// number is raised and savedLevel follows it.
            	GameCanvas.screenState = 6;
            	GameData.outcome = 1; 	// 胜利
            	GameData.savedLevel = 4;
            } else { // 进行下一关
            	GameData.levelNumber++;

                if (GameData.savedLevel < GameData.levelNumber) {
                	GameData.savedLevel = GameData.levelNumber;
                }
            }
            // Saves and requests a reload in both cases.
            GameData.saveLevel();
            GameCanvas.loading = true;
        }
    }

    public void resetLevel() //重置关卡
    {
        // 回到身后最近的航点
        for (int i = waypoints.length / 2 - 1; i >= 0; i--) {
            // Scans the pairs from the last one back, so the furthest waypoint with x below posX
            // wins. In level 1, posX 900 skips 1480 and picks (696, 68) with map offset (-637,
            // -22). If posX is 43 or less, the position stays.
            if (waypoints[i * 2] < posX) {
                posX = waypoints[i * 2];
                posY = waypoints[(i * 2) + 1];
                GameCanvas.tileMap.reset(waypointOffsets[i * 2], waypointOffsets[(i * 2) + 1]);
                break;
            }
        }

        // On respawn no enemy or NPC holds the player.
        for (int i = 0; i < GameCanvas.enemySprites.size(); i++) {
        	GameCanvas.enemySprites.get(i).holdingPlayer = false;
        }

        for (int i = 0; i < GameCanvas.npcSprites.size(); i++) {
        	GameCanvas.npcSprites.get(i).holdingPlayer = false;
        }

        // 第3关的类型27精灵回到初始位置
        if (GameData.levelNumber == 3) {
            // Each KIND_RAFT NPC in level 3 goes back to phase 0 at its start position.
            for (int i = 0; i < GameCanvas.npcSprites.size(); i++) {
                if (GameCanvas.npcSprites.get(i).type == GameData.KIND_RAFT) {
                	GameCanvas.npcSprites.get(i).phase = 0;
                	GameCanvas.npcSprites.get(i).x = GameCanvas.npcSprites.get(i).startX;
                	GameCanvas.npcSprites.get(i).y = GameCanvas.npcSprites.get(i).startY;
                }
            }
        }
        // Full health and facing right. hurtTimer 1 starts the blink and spike-immunity period
        // after the respawn.
        lives--;
        health = 100;
        facingLeft = false;
        setState((byte) 0, (byte) 8);	// 站立
        hurtTimer = 1;
        unusedR = 0;
        waitCounter = 0;

        // Clears every hold and movement lock so the respawned player starts free.
        climbing = onNpc = frozen = onCayman = false;
    }

    /**
     * Raises savedLevel to the current level without changing the level, then requests a reload.
     */
    public void unlockNextLevel() //解锁下一个关卡
    {
        // savedLevel only ever grows. At level 3 with savedLevel 4, it stays 4.
        if (GameData.levelNumber > GameData.savedLevel) {
        	GameData.savedLevel = GameData.levelNumber;
        }
        GameData.saveLevel();
        GameCanvas.loading = true;	// 重新加载
    }
}
