/*
 * Runs the menu-side screens of a J2ME game: a splash image, an animated brand intro, the main
 * menu, level select, help, about, name entry, rankings and an exit message. handleKey and draw
 * both switch on the shared GameCanvas.screenState; key handling moves cursors and sets the next
 * state, while draw renders the current state and advances the timed ones (splash to intro to main
 * menu, and exit countdown to quit). Rankings are kept in the "bigu" record store as ten
 * fixed-format records, which updateRankings seeds, updates and reads back for drawRankings.
 * Images are loaded once in the constructor, and release drops them, so nothing may draw or handle
 * keys after release.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class IntroCanvas
{
    // 图片 
    private Image menuImage;
    private Image leftArrowImage;
    private Image rightArrowImage;
    private Image logo40Image;
    private Image logoImage;

    private int startX = 55;        
    private int startY = 55;        
    /**
     * Highlighted main-menu row, kept in 0..4 by handleKey; rows map to level select, help,
     * rankings, about and exit in that order.
     */
    public byte menuIndex;        

    /**
     * Zero-based row in the level list; up and down wrap it within 0..GameData.savedLevel - 1.
     */
    public byte levelIndex;  
    
    /**
     * Top-left origin of the intro animation; every rectangle in drawIntro is placed relative to
     * it.
     */
    private int introX = 20;        
    private int introY = 40;        
    /**
     * Frame count shared by the splash (state 12) and intro (state 14) timers and by the skip keys
     * in handleKey, which jump it near each end value.
     */
    public int frameCounter = 0;        
    
    /**
     * Ranking records as returned by updateRankings, each a three-letter name followed by a
     * zero-padded score; slots left null are skipped when drawn.
     */
    private String[] rankNames = new String[10];        
    
    private int baseY = 200;        
    private int textY = baseY;
    
    /**
     * Flipped between 1 and -1 on every drawRankings call.
     */
    private byte blinkDirection = 1;        
    
    /**
     * Thirty-two symbols picked from with index 0..31; the name-entry wrap limits in handleKey
     * depend on this count.
     */
    public String[] nameChars = new String[] {"A", "B", "C", "D", "E", "F", "G", 
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "!", "\"", ",", "?", ".", ":"};
    public String[] digitChars = new String[] {"0", "1", "2", "3", "4", "5", 
            "6", "7", "8", "9"};
    /**
     * One index into nameChars per letter of the three-letter player name.
     */
    private byte[] nameLetterIndexes = new byte[3];        
    
    /**
     * Which of the three name letters is being edited, 0..2, wrapping at both ends.
     */
    private byte nameCursor;        
    
    private int scrollOffset = -20;        
    
    /**
     * Counts frames on the exit screen; draw quits the application once it passes 30.
     */
    private int exitTimer = 0;        
    private String pendingText = "";

    /**
     * Page of the help screen (0..4) or about screen (0..1); drawMainMenu sets it back to 0 so
     * either screen opens on its first page.
     */
    private byte pageIndex = 0;
    private byte spareFlag = 0;
     
    // 构造函数 
    public IntroCanvas()
    {
        // The loader is used only here: loadIndex is called before any image is read, and release
        // follows once all five images are held in fields.
        ResourceLoader loader = new ResourceLoader();
        loader.loadIndex((byte)1);

        // 初始化图片 
        menuImage = loader.loadImage("menu.png");
        leftArrowImage = loader.loadImage("left.png");
        rightArrowImage = loader.loadImage("right.png");
        logo40Image = loader.loadImage("logo40.png");
        logoImage = loader.loadImage("logo.png");

        loader.release();
        loader = null;

        // Requests collection right after dropping the loader so its buffers can be reclaimed
        // before play.
        System.gc();
    }

    // 释放资源 
    public void release()
    {
        // Dropping these references lets the images and tables be collected; draw and handleKey
        // read them, so neither may run after this call.
        menuImage = null;
        leftArrowImage = null;
        rightArrowImage = null;
        logo40Image = null;
        logoImage = null;
        rankNames = null;
        nameLetterIndexes = null;
        nameChars = null;
        digitChars = null;
    }

    // 按键处理 (1上 2下 3左 4右 5/10/12确认 11返回) 
    public void handleKey(int keyAction)
    {
        // Keys only act on the screen that is current; states not listed here ignore input.
        switch (GameCanvas.screenState)
        {
            // 主菜单 
            case 2:
                // Up and down clamp instead of wrapping, so the cursor stops at the first and last
                // of the five entries.
                if (keyAction == 1)
                {
                    if (menuIndex > 0)
                    {
                        menuIndex--;
                    }
                }
                else if (keyAction == 2)
                {
                    if (menuIndex < 4)
                    {
                        menuIndex++;
                    }
                }
                else if (keyAction == 5 
                    || keyAction == 10 
                    || keyAction == 12)
                {
                    switch (menuIndex)
                    {
                        case 0:
                            // Confirm on a menu row only changes screenState; the chosen screen is
                            // rendered on the next draw call.
                            GameCanvas.screenState = 15;
                            break;

                        case 1:
                            GameCanvas.screenState = 9;
                            break;

                        case 2:
                            // Besides loading rankNames, this inserts the current GameData.score
                            // under the current letters if it beats a stored score. After an
                            // earlier save the score is 0, so this only reads the table.
                            saveRanking();
                            GameCanvas.screenState = 7;
                            break;

                        case 3:
                            GameCanvas.screenState = 10;
                            break;

                        case 4:
                            // Level images are dropped before the exit screen, which then quits
                            // after its timer runs out.
                            GameData.releaseLevelImages();
                            GameCanvas.screenState = 17;
                            break;
                    }
                }
                break;

            // 关卡选择 
            case 15:
                if (keyAction == 1)
                {
                    // Moving up from row 0 wraps to the last unlocked level; for example with
                    // savedLevel 3, index 0 becomes 2.
                    this.levelIndex--;
                    if (this.levelIndex < 0)
                    {
                        this.levelIndex = (byte)(GameData.savedLevel - 1);
                    }
                }
                else if (keyAction == 2)
                {
                    // Moving down past the last unlocked level wraps back to row 0.
                    this.levelIndex++;
                    if (this.levelIndex > GameData.savedLevel - 1)
                    {
                        this.levelIndex = 0;
                    }
                }
                else if (keyAction == 5 
                    || keyAction == 10 
                    || keyAction == 12)
                {
                    // levelNumber is 1-based, while levelIndex is 0-based.
                    GameData.levelNumber = this.levelIndex + 1;
                    // State 4 with loading set hands control to the level loader outside this
                    // class.
                    GameCanvas.screenState = 4;
                    GameCanvas.loading = true;
                }
                else if (keyAction == 11)
                {
                    GameCanvas.screenState = 2;
                }
                break;

            // 排行榜 
            case 7:
                // Only the back key leaves the rankings screen; other keys are ignored.
                if (keyAction == 11)
                {
                    GameCanvas.screenState = 2;
                }
                break;

            // 输入名字 
            case 6:
                // Up and down cycle the letter under the cursor through all 32 symbols, so index 0
                // steps to 31 and 31 steps to 0.
                if (keyAction == 1)
                {
                    if (nameLetterIndexes[nameCursor] > 0)
                    {
                        nameLetterIndexes[nameCursor]--;
                    }
                    else
                    {
                        nameLetterIndexes[nameCursor] = 31;
                    }
                }
                else if (keyAction == 2)
                {
                    if (nameLetterIndexes[nameCursor] < 31)
                    {
                        nameLetterIndexes[nameCursor]++;
                    }
                    else
                    {
                        nameLetterIndexes[nameCursor] = 0;
                    }
                }
                else if (keyAction == 3)
                {
                    // Left and right move the cursor over the three letters and wrap, so 0 goes to
                    // 2 and 2 goes to 0.
                    if (nameCursor > 0)
                    {
                        nameCursor--;
                    }
                    else
                    {
                        nameCursor = 2;
                    }
                }
                else if (keyAction == 4)
                {
                    if (nameCursor < 2)
                    {
                        nameCursor++;
                    }
                    else
                    {
                        nameCursor = 0;
                    }
                }
                else if (keyAction == 11)
                {
                    // The back key commits the name: saveRanking stores the current score under
                    // these letters and the rankings screen follows; confirm keys do nothing here.
                    saveRanking();
                    GameCanvas.screenState = 7;
                }
                break;

            // 游戏帮助 
            case 9:
            	// Left and right page through the five help pages and stop at the first and last
            	// rather than wrapping.
            	if(keyAction==3){
            		pageIndex--;
                    if (pageIndex < 0)
                    {
                        pageIndex = 0;
                    }
            	}
            	if(keyAction==4){
            		pageIndex++;
                    if (pageIndex > 4)
                    {
                        pageIndex = 4;
                    }
            	}
                if (keyAction == 11)
                {
                    GameCanvas.screenState = 2;
                }
                break;

            // 游戏信息 
            case 10:
            	// The about screen has two pages, so the index is clamped to 0..1.
            	if(keyAction==3){
            		pageIndex--;
                    if (pageIndex < 0)
                    {
                        pageIndex = 0;
                    }
            	}
            	if(keyAction==4){
            		pageIndex++;
                    if (pageIndex > 1)
                    {
                        pageIndex = 1;
                    }
            	}
                if (keyAction == 11)
                {
                    GameCanvas.screenState = 2;
                }
                break;

            // 开场动画 
            case 12:
                if (keyAction == 5 
                    || keyAction == 10 
                    || keyAction == 12)
                {
                    // Skips most of the splash: draw increments to 31, which is not yet past 31,
                    // and the next frame reaches 32 and moves on to the intro.
                    frameCounter = 30;
                }
                break;

            // 品牌显示 
            case 14:
                if (keyAction == 5 
                    || keyAction == 10 
                    || keyAction == 12)
                {
                    // Skips to the end of the intro: draw and drawIntro each add one, so the next
                    // frame reaches 72 (logo still shown) and the one after passes 72 and returns
                    // to the main menu.
                    frameCounter = 70;
                }
                break;
        }
    }

    // 绘制当前状态 
    public void draw(Graphics g)
    {
        // Besides painting, this is where timed screens advance, so it is expected to run once per
        // frame.
        switch (GameCanvas.screenState)
        {
            case 2:
                drawMainMenu(g);
                break;

            case 6:
                drawNameEntry(g);
                break;

            case 7:
                drawRankings(g);
                break;

            case 9:
                drawHelp(g);
                break;

            case 10:
                drawAbout(g);
                break;

            case 12:
                // Splash image state; after 32 frames it resets frameCounter to 0 so the intro
                // starts its animation from the beginning.
                g.drawImage(logo40Image, 0, 0, 0);
                frameCounter++;
                if (frameCounter > 31)
                {
                    frameCounter = 0;
                    GameCanvas.screenState = 14;
                }
                break;

            case 14:
                // In this state frameCounter rises by one here and again inside drawIntro, so it
                // advances two per frame; starting from 0, drawIntro sees 2, 4, 6 and so on, and
                // its own check past 72 ends the intro before this one past 73 is reached.
                frameCounter++;
                if (frameCounter > 73)
                {
                    frameCounter = 0;
                    GameCanvas.screenState = 2;
                }
                drawIntro(g);
                break;

            case 15:
                drawLevelSelect(g);
                break;

            case 17:
                // Exit screen: about 31 frames of the message are shown before MIDletAct.quit is
                // called.
                exitTimer++;
                if (exitTimer > 30)
                {
                    MIDletAct.quit();
                }
                drawExit(g);
                break;
        }
    }

    // 绘制主菜单 
    public void drawMainMenu(Graphics g)
    {
        // Reaching the menu resets the scroll, page and text position, so help, about and rankings
        // start from their first page and top row.
        scrollOffset = 0;
        pageIndex = 0;
        g.setColor(0x4283DB);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);

        textY = GameData.screenHeight;
        scrollOffset = 0;

        // Centres the menu graphic horizontally, whatever the screen width.
        int menuX = (GameData.screenWidth - menuImage.getWidth()) / 2;
        g.drawImage(menuImage, menuX, 10, 0);

        // Rows 0 and 2 have labels drawn at x 40 instead of 47, so their arrows sit farther apart;
        // each row is 15 pixels below the last, e.g. menuIndex 2 puts the arrows at y 81.
        if (menuIndex == 0 || menuIndex == 2)
        {
            g.drawImage(rightArrowImage, 30, 51 + menuIndex * 15, 0);
            g.drawImage(leftArrowImage, 90, 51 + menuIndex * 15, 0);
        }
        else
        {
            g.drawImage(rightArrowImage, 39, 51 + menuIndex * 15, 0);
            g.drawImage(leftArrowImage, 83, 51 + menuIndex * 15, 0);
        }

        // Menu labels come from GameData.labels indexes 0 to 4, 15 pixels apart, matching the
        // arrow rows above.
        GameData.drawText(g, GameData.labels[0], 40, 50, 2);
        GameData.drawText(g, GameData.labels[1], 47, 65, 2);
        GameData.drawText(g, GameData.labels[2], 40, 80, 2);
        GameData.drawText(g, GameData.labels[3], 47, 95, 2);
        GameData.drawText(g, GameData.labels[4], 47, 110, 2);
    }
    
    // 绘制游戏帮助 
    public void drawHelp(Graphics g)
    {
        // 绘制背景 
        g.setColor(0x4283DB);
        // Clears the whole screen each frame, since every page redraws all its text.
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        
        g.setColor(0xFFFFFF);
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        if(pageIndex==0){
        	GameData.drawText(g, "在你的村子里有个",15, 30, 5);
        	GameData.drawText(g, "古老的习俗，男孩",15, 48, 5);
        	GameData.drawText(g, "15岁的时候，必须",15, 66, 5);
        	GameData.drawText(g, "通过4项试练才能得",15, 84, 5);
        	GameData.drawText(g, "到野人王认可，被",15, 102, 5);
        }else if(pageIndex==1){
        	GameData.drawText(g, "授予猎人的称号以",15, 30, 5);
        	GameData.drawText(g, "完成成人仪式，成",15, 48, 5);
        	GameData.drawText(g, "为一个真正的猎人！",15, 66, 5);
        	GameData.drawText(g, "方向键上或数字键",15, 84, 5);
        	GameData.drawText(g, "2控制人物跳跃或",15, 102, 5);
        }else if(pageIndex==2){
        	GameData.drawText(g, "攀爬，方向键左右",15, 30, 5);
        	GameData.drawText(g, "或数字键4，6控制",15, 48, 5);
        	GameData.drawText(g, "人物左右移动,方",15, 66, 5);
        	GameData.drawText(g, "向键下或数字键8",15, 84, 5);
        	GameData.drawText(g, "控制人物向下攀爬",15, 102, 5);
        }else if(pageIndex==3){
        	GameData.drawText(g, "数字键5攻击，数",15, 30, 5);
        	GameData.drawText(g, "字键7投掷(有飞",15, 48, 5);
        	GameData.drawText(g, "镖时)，左软键确",15, 66, 5);
        	GameData.drawText(g, "认或游戏中调出菜",15, 84, 5);
        	GameData.drawText(g, "单,右软键返回或",15, 102, 5);
        }else if(pageIndex==4){
        	GameData.drawText(g, "取消",15, 30, 5);
        	GameData.drawText(g, "客服电话:",15, 48, 5);
        	GameData.drawText(g, "0000-00000000",15, 66, 5);
        	GameData.drawText(g, "客服E-mail:",15, 84, 5);
        	GameData.drawText(g, "help@publisher.example",15, 102, 5);
        }
        
        // Resets the clip to the full screen before drawing the title and corner label, so they
        // are not limited by any clip set earlier.
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        GameData.drawText(g, GameData.labels[1],40, 10, 2);
        // Page indicator is pageIndex + 1 over the fixed total of five pages, e.g. page index 2
        // shows "3/5".
        g.drawString((pageIndex+1)+"/5",100, 10, 0);
      
        GameData.drawText(g, GameData.labels[5], GameData.screenWidth -25, GameData.screenHeight - 15, 2);
    }

    // 绘制输入名字画面 
    public void drawNameEntry(Graphics g)
    {
        g.setColor(0x4283DB);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        // A non-zero GameData.outcome selects the congratulation text; zero selects the
        // encouragement text.
        if (GameData.outcome != 0)
        {
            GameData.drawText(g, "恭喜你！完成了试练！", 10, 35, 0);
            GameData.drawText(g, "成为一个真正的猎人！", 10, 55, 0);
        }
        else
        {
            GameData.drawText(g, "不要放弃啊!", 10, 35, 0);
            GameData.drawText(g, "为了成为一个猎人！", 10, 55, 0);
        }

        // The three chosen letters sit 15 pixels apart at x 40, 55 and 70.
        for (int i = 0; i < 3; i++)
        {
            GameData.drawText(g, nameChars[nameLetterIndexes[i]], 40 + i * 15, 75, 1);
        }

        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        GameData.drawText(g, GameData.labels[4], 40, 10, 2);

        // 光标 
        g.fillRect(38 + nameCursor * 15, 88, 10, 3);
        GameData.drawText(g, GameData.labels[5], GameData.screenWidth -25, GameData.screenHeight - 15, 2);
    }
    
    // 绘制游戏信息 
    public void drawAbout(Graphics g)
    {
        // 背景 
        g.setColor(0x4283DB);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        
        g.setColor(0xFFFFFF);
        // Page 0 shows publisher and contact lines; any other pageIndex shows the second page with
        // the developer logo.
        if(pageIndex==0){
        	GameData.drawText(g, "发行：示例公司",15, 30, 5);
        	GameData.drawText(g, "www.publisher.example",15, 50, 5);
        	GameData.drawText(g, "客服电话：",15, 70, 5);
        	GameData.drawText(g, "0000-00000000",15, 90, 5);
        	GameData.drawText(g, "客服E-mail：",15, 110, 5);
        }else{
        	GameData.drawText(g, "help@publisher.example",15, 30, 5);
        	GameData.drawText(g, "游戏开发商：",15, 50, 5);

            // Centres the logo horizontally; anchor 20 is TOP|LEFT, so 70 is the logo's top edge.
            int logoX = (GameData.screenWidth - logoImage.getWidth()) / 2;
            g.drawImage(logoImage, logoX, 70, 20);
        }

        GameData.drawText(g, "关于游戏",40, 10, 2);
        g.drawString((pageIndex+1)+"/2",100, 10, 0);
        GameData.drawText(g, GameData.labels[5], GameData.screenWidth -25, GameData.screenHeight - 15,2);
    }

    // 绘制关卡选择 
    public void drawLevelSelect(Graphics g)
    {
        // 绘制选项 
        g.setColor(0x4283DB);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);

        // One row per unlocked level, numbered from 1, 20 pixels apart from y 43.
        for (int i = 0; i < GameData.savedLevel; i++)
        {
            GameData.drawText(g, "第" + (i + 1) + "关", 50, 43 + 20 * i, 2);
        }

        // The arrow uses the same row formula as the list, e.g. levelIndex 2 puts it at y 83.
        g.drawImage(rightArrowImage, 40, 43 + 20 * levelIndex, 0);

        GameData.drawText(g, "关    卡", 45, 10, 2);
        GameData.drawText(g, GameData.labels[6], 5, GameData.screenHeight - 15, 2);
        GameData.drawText(g, GameData.labels[5], GameData.screenWidth -25, GameData.screenHeight - 15, 2);
    }

    // 绘制退出画面 
    public void drawExit(Graphics g)
    {
        // 绘制内容 
        g.setColor(0x4283DB);
        // Static exit text; the countdown that ends the application is kept in draw.
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);

        GameData.drawText(g, "感谢使用示例公司",15,  20, 5);
        GameData.drawText(g, "产品，请访问:", 15, 40, 5);
        GameData.drawText(g, "www.publisher.example或手", 15, 60, 5);
        GameData.drawText(g, "机访问wap.publisher.example", 15, 80, 5);
        GameData.drawText(g, "获得更多娱乐！", 15, 100, 5);
    }

    // 绘制排行榜 
    private void drawRankings(Graphics g)
    {
        g.setColor(0x4283DB);
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        // Rows are laid out from y 30 with an 18-pixel step.
        textY = 30;

        // Only the first five of the ten stored records are shown.
        for (int i = 0; i < 5; i++)
        {
            // A record that could not be read stays null and is left blank.
            if (rankNames[i] == null)
            {
                continue;
            }
            // The first three characters of a record are the name; the rest is the padded score
            // drawn in a second column at x 60.
            GameData
                .drawText(g,
                    rankNames[i].substring(0, 3), 20, textY + i * 18, 5);
            GameData
                .drawText(g,
                    rankNames[i].substring(3, rankNames[i].length()),
                    60, textY + i * 18, 5);
        }
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);

        g.setColor(0x00FFFF);
        GameData.drawText(g, GameData.labels[2], 40, 10, 2);
        GameData.drawText(g, GameData.labels[5], GameData.screenWidth -25, GameData.screenHeight - 15, 2);

        // 闪烁效果 
        if (blinkDirection > 0)
        {
            blinkDirection = -1;
        }
        else
        {
            blinkDirection = 1;
        }

        // Leaves textY at the same start value for the next frame.
        textY = 30;
    }

    // 存储排行榜记录 
    public static String[] updateRankings(int score, String playerName)
    {
        // Ten slots, one per stored record; any slot not read stays null in the result.
        String[] rankings = new String[10];
        try
        {
            // Opening with create true makes the store on first use, which the empty check below
            // then seeds.
            RecordStore store = RecordStore.openRecordStore("bigu", true);

            // 初始化排行榜 
            if (store.getNumRecords() == 0)
            {
                // Seeds ten default entries "AAA" with scores from 100000 down to 10000 in steps
                // of 10000, each padded to six digits, e.g. n = 1 gives "AAA090000".
                for (int n = 0; n < 10; n++)
                {
                    String initName = "AAA";
                    String digits = String.valueOf(100000 - n * 10000);
                    int length = digits.length();
                    for (int pad = 0; pad < 6 - length; pad++)
                    {
                        digits = "0".concat(digits);
                    }

                    byte[] bytes = (initName + digits).getBytes();
                    store.addRecord(bytes, 0, bytes.length);
                }
            }

            // 检查是否有新纪录 
            boolean isNewRecord = false;
            int newRecordIndex = 0;
            // Record IDs in a newly made store run from 1, and this code only ever fills a new
            // store, so IDs 1..getNumRecords are read in rank order.
            for (int idx = 1; idx <= store.getNumRecords(); idx++)
            {
                String record = new String(store.getRecord(idx)).trim();
                int recordScore = Integer.parseInt(record.substring(3, record.length()));
                // Finds the first record whose score is strictly lower; a tie does not displace a
                // stored entry, and a score of 0 never qualifies, so the table is then only read.
                if (recordScore < score)
                {
                    newRecordIndex = idx;
                    isNewRecord = true;
                    break;
                }
            }

            // 更新排行榜 
            if (isNewRecord)
            {
                // Turns the 1-based record ID into a 0-based slot, e.g. beating record 2 gives
                // slot 1.
                newRecordIndex--;
                String[] oldRecords = new String[10];
                for (int idx = 1; idx <= store.getNumRecords(); idx++)
                {
                    oldRecords[idx - 1] = new String(store.getRecord(idx)).trim();
                }

                // 格式化新记录 
                String digits = String.valueOf(score);
                int length = digits.length();
                for (int idx = 0; idx < 6 - length; idx++)
                {
                    digits = "0" + digits;
                }
                String entry = playerName + digits;

                // 重新写入排行榜 
                store.closeRecordStore();
                RecordStore.deleteRecordStore("bigu");
                store = RecordStore.openRecordStore("bigu", true);

                // Entries above the new slot keep their place, the new entry takes the slot, and
                // later ones shift down one, so the old tenth record falls off.
                for (int idx = 0; idx < 10; idx++)
                {
                    if (idx == newRecordIndex)
                    {
                        store.addRecord(entry.getBytes(), 0, entry.length());
                    }
                    else if (idx < newRecordIndex)
                    {
                        store.addRecord(oldRecords[idx].getBytes(), 0, oldRecords[idx].length());
                    }
                    else if (idx > newRecordIndex)
                    {
                        store.addRecord(oldRecords[idx - 1].getBytes(), 
                            0, oldRecords[idx - 1].length());
                    }
                }
            }

            // 读取当前排行榜 
            for (int idx = 1; idx <= store.getNumRecords(); idx++)
            {
                // Reads back whatever the store now holds; this is the array drawn by
                // drawRankings.
                rankings[idx - 1] = new String(store.getRecord(idx));
            }

            store.closeRecordStore();
            store = null;
            // Clearing the score after a successful pass means a later call with the same score
            // inserts nothing.
            GameData.score = 0;
            System.gc();

        }
        catch (RecordStoreException ex)
        {
        }

        // If the store throws, the method returns with whatever slots were filled before the
        // failure and leaves GameData.score unchanged.
        return rankings;
    }

    // 保存名字到排行榜 
    private void saveRanking()
    {
        // Builds the three-letter name from the current letter indexes in nameChars.
        String playerName = nameChars[nameLetterIndexes[0]] 
            + nameChars[nameLetterIndexes[1]] 
            + nameChars[nameLetterIndexes[2]];
        rankNames = updateRankings(GameData.score, playerName);
        GameCanvas.screenState = 7;
        // Resets the cursor so the next name entry starts at the first letter; the chosen letters
        // themselves are kept.
        nameCursor = 0;
    }

    // 绘制开场动画 
    private void drawIntro(Graphics g)
    {
        g.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        g.setColor(0x000000);
        // Clears to black every frame, as the squares below are redrawn from frameCounter alone.
        g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);

        // 动画效果 
        frameCounter++;
        // Each phase clamps its step value so a shape stops at its final pose and stays drawn
        // until frame 44.
        if (frameCounter >= 1 && frameCounter < 44)
        {
            // A second square slides right by 4 per step, from introX + 19 to introX + 43 at step
            // 6.
            int animFrame = frameCounter < 7 ? frameCounter : 6;
            fillAnimRect(g, introX + 20, introY, 20, 20, 1);
            fillAnimRect(g, introX + 20 + animFrame * 4 - 1, introY, 20, 20, 1);
        }
        if (frameCounter >= 7 && frameCounter < 13)
        {
            // Frames 7 to 12 push the two squares apart by 4 pixels per step, out to introX + 0
            // and introX + 63.
            fillAnimRect(g, introX + 20 - (frameCounter - 7) * 4, introY, 20, 20, 1);
            fillAnimRect(g, introX + 43 + (frameCounter - 7) * 4, introY, 20, 20, 1);
        }
        if (frameCounter >= 13 && frameCounter < 44)
        {
            int animFrame = frameCounter < 19 ? frameCounter : 18;
            // From frame 13 the outer squares move up and down by 4 per step, reaching 20 pixels
            // off introY at step 18.
            fillAnimRect(g, introX, introY - (animFrame - 13) * 4, 20, 20, 1);
            fillAnimRect(g, introX + 63, introY + (animFrame - 13) * 4, 20, 20, 1);
        }
        if (frameCounter >= 19 && frameCounter < 44)
        {
            // Each square grows from nothing while its offset shrinks by half the growth, so it
            // expands about a fixed centre; e.g. at frame 21 offset is 4 and the drawn size is 8,
            // at frame 23 offset is 0 and the size is 16.
            int animFrame = frameCounter < 24 ? frameCounter : 23;
            int offset = (23 - animFrame) * 2;
            int size = 16 - (animFrame - 19) * 4;
            fillAnimRect(g, introX + 2 + offset, introY - 18 + offset, 16 - size, 16 - size, 2);
            fillAnimRect(g, introX + 22 + offset, introY + 2 + offset, 16 - size, 16 - size, 2);
            fillAnimRect(g, introX + 45 + offset, introY + 2 + offset, 16 - size, 16 - size, 2);
            fillAnimRect(g, introX + 65 + offset, introY + 22 + offset, 16 - size, 16 - size, 2);
        }
        // Later phases repeat the same grow-from-centre pattern with start frames three or so
        // apart, in smaller sizes and darker colours.
        if (frameCounter >= 22 && frameCounter < 44)
        {
            int animFrame = frameCounter < 27 ? frameCounter : 26;
            int offset = (26 - animFrame) * 2;
            int size = 16 - (animFrame - 22) * 4;
            fillAnimRect(g, introX + 22 + offset, introY - 18 + offset, 16 - size, 16 - size, 2);
            fillAnimRect(g, introX + 22 + offset, introY + 22 + offset, 16 - size, 16 - size, 2);
            fillAnimRect(g, introX + 65 + offset, introY + 2 + offset, 16 - size, 16 - size, 2);
            fillAnimRect(g, introX + 65 + offset, introY + 42 + offset, 16 - size, 16 - size, 2);
        }
        if (frameCounter >= 25 && frameCounter < 44)
        {
            int animFrame = frameCounter < 29 ? frameCounter : 28;
            int offset = (28 - animFrame) * 2;
            // Twelve-pixel squares in the third colour; size 12 - size grows by 4 per step from 0
            // to 12.
            int size = 12 - (animFrame - 25) * 4;
            fillAnimRect(g, introX + 4 + offset, introY - 16 + offset, 12 - size, 12 - size, 3);
            fillAnimRect(g, introX + 24 + offset, introY + 4 + offset, 12 - size, 12 - size, 3);
            fillAnimRect(g, introX + 47 + offset, introY + 4 + offset, 12 - size, 12 - size, 3);
            fillAnimRect(g, introX + 67 + offset, introY + 24 + offset, 12 - size, 12 - size, 3);
        }
        if (frameCounter >= 27 && frameCounter < 44)
        {
            int animFrame = frameCounter < 31 ? frameCounter : 30;
            int offset = (30 - animFrame) * 2;
            int size = 12 - (animFrame - 27) * 4;
            fillAnimRect(g, introX + 24 + offset, introY - 16 + offset, 12 - size, 12 - size, 3);
            fillAnimRect(g, introX + 24 + offset, introY + 24 + offset, 12 - size, 12 - size, 3);
            fillAnimRect(g, introX + 67 + offset, introY + 4 + offset, 12 - size, 12 - size, 3);
            fillAnimRect(g, introX + 67 + offset, introY + 44 + offset, 12 - size, 12 - size, 3);
        }
        if (frameCounter >= 29 && frameCounter < 44)
        {
            int animFrame = frameCounter < 33 ? frameCounter : 32;
            int offset = (32 - animFrame) * 2;
            int size = 12 - (animFrame - 29) * 4;
            fillAnimRect(g, introX + 40 + offset, introY - 14 + offset, 12 - size, 12 - size, 3);
            fillAnimRect(g, introX + 24 + offset, introY + 40 + offset, 12 - size, 12 - size, 3);
            fillAnimRect(g, introX + 83 + offset, introY + 6 + offset, 12 - size, 12 - size, 3);
            fillAnimRect(g, introX + 67 + offset, introY + 60 + offset, 12 - size, 12 - size, 3);
        }
        if (frameCounter >= 32 && frameCounter < 44)
        {
            int animFrame = frameCounter < 37 ? frameCounter : 36;
            int offset = (36 - animFrame) * 1;
            // Eight-pixel squares in the darkest colour grow by 2 per step, with the offset
            // dropping by 1 to keep them centred.
            int size = 8 - (animFrame - 32) * 2;
            fillAnimRect(g, introX + 6 + offset, introY - 14 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 26 + offset, introY + 6 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 49 + offset, introY + 6 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 69 + offset, introY + 26 + offset, 8 - size, 8 - size, 4);
        }
        if (frameCounter >= 35 && frameCounter < 44)
        {
            int animFrame = frameCounter < 40 ? frameCounter : 39;
            int offset = (39 - animFrame) * 1;
            int size = 8 - (animFrame - 35) * 2;
            fillAnimRect(g, introX + 26 + offset, introY - 14 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 26 + offset, introY + 26 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 69 + offset, introY + 6 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 69 + offset, introY + 46 + offset, 8 - size, 8 - size, 4);
        }
        if (frameCounter >= 38 && frameCounter < 44)
        {
            int animFrame = frameCounter < 43 ? frameCounter : 42;
            int offset = (42 - animFrame) * 1;
            int size = 8 - (animFrame - 38) * 2;
            fillAnimRect(g, introX + 42 + offset, introY - 12 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 26 + offset, introY + 42 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 85 + offset, introY + 8 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 69 + offset, introY + 62 + offset, 8 - size, 8 - size, 4);
        }
        if (frameCounter >= 41 && frameCounter < 44)
        {
            int animFrame = frameCounter < 46 ? frameCounter : 45;
            int offset = (45 - animFrame) * 1;
            int size = 8 - (animFrame - 41) * 2;
            fillAnimRect(g, introX + 55 + offset, introY - 10 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 26 + offset, introY + 55 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 98 + offset, introY + 10 + offset, 8 - size, 8 - size, 4);
            fillAnimRect(g, introX + 69 + offset, introY + 75 + offset, 8 - size, 8 - size, 4);
        }

        // 显示Logo 
        if (frameCounter > 44)
        {
            if (frameCounter > 72)
            {
                // Ending here sends the game to the main menu and resets the counter for later
                // use.
                frameCounter = 0;
                GameCanvas.screenState = 2;
            }

            g.drawImage(logoImage, (GameData.screenWidth - logoImage.getWidth()) / 2, 
                (GameData.screenHeight - logoImage.getHeight()) / 2, 0);
        }
    }

    // 绘制矩形(动画效果) 
    private static void fillAnimRect(Graphics g, int x, int y, int width, int height, int colorIndex)
    {
        // Indexes 1 to 4 pick progressively darker shades; any other index keeps the current
        // colour.
        switch (colorIndex)
        {
            case 1:
                g.setColor(0xFF9B4C);
                break;
            case 2:
                g.setColor(0xFF7016);
                break;
            case 3:
                g.setColor(0xB44600);
                break;
            case 4:
                g.setColor(0x642800);
                break;
        }

        g.fillRect(x, y, width, height);
    }

    // 分字符串显示的方法 
    private void drawWrappedText(Graphics g, String text, byte charsPerLine, int x, int y, int startLine, int maxLines)
    {
        g.setColor(0, 0, 0);
        for (int line = startLine; line < text.length() / charsPerLine + 1 && line - startLine < maxLines; line++)
        {
            // Line text.length() / charsPerLine is the last one and is cut by the separate branch
            // below instead of the fixed-width one.
            if (line == text.length() / charsPerLine)
            {
                g.drawString(text.substring(line * charsPerLine, text.length() - 1), x, y + (line - startLine) * 20, 0);
            }
            else
            {
                g.drawString(text.substring(line * charsPerLine, charsPerLine * (line + 1)), x, y + (line - startLine) * 20, 0);
            }
        }
    }
}
