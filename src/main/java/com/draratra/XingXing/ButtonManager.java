/*
 * Turns touch coordinates into game actions by hit-testing them against a shared table of
 * rectangles, with Game.gameStatus choosing which rows are tested. touchButton handles taps for
 * each screen state and forwards hits to GameUI control methods, usually followed by a click
 * sound. downButton and moveButton together drive a volume slider in ST_SETUP: a press inside the
 * slider's row sets isChooseSound, and later moves in that state drag the slider and set the music
 * volume. moveButton rewrites row 26's x at runtime, so the table is changeable shared state, not
 * only constants.
 */
package com.draratra.XingXing;

public class ButtonManager {
	
	/**
	 * Each row is {value, x, y, width, height}, and only indices 1 to 4 are read here, as the
	 * rectangle passed to GameMath.inButton; column 0 is never read in this class. Rows are
	 * addressed by position (for example 2..5 for the menu and 18..22 for the shop), so inserting
	 * or removing a row shifts every later index used below.
	 */
	static short[][] botton = 
	{/* 0 背景按钮 */
	{ 62, 0, 804, 50, 50 },
	/* 1 背景按钮 */
	{ 60, 430, 804, 50, 50 },
	/* 2 菜单 */
	{ 62, 104, 340, 272, 61 },
	/* 3 菜单 */
	{ 59, 104, 420, 272, 61 },
	/* 4 菜单 */
	{ 60, 104, 500, 272, 61 },
	/* 5 菜单 */
	{ 64, 104, 580, 272, 61 },
	/* 6 声音控制 */
	{ 36, 324, 552, 127, 112 },
	/* 7 返回菜单 */
	{ 33, 54, 663, 176, 51 },	
	/* 8  再来一局*/
	{ 32, 257, 663, 176, 51 },
	/* 9 暂停菜单 */
	{ 0, 15, 41, 120, 50 },
	/* 10 声音控制 */
	{ 36, 324, 552, 127, 112 },
	/* 11 游戏暂停菜单按钮 */
	{ 47, 54, 663, 176, 51 },
	/* 12 游戏暂停菜单按钮 */
	{ 46, 257, 663, 176, 51 },
	/* 13  关于*/
	{ 89, 0, 0, 114, 87 },
	/* 14 宝石数 */
	{ 20, 405, 12, 50, 27 },
	/* 15 选择关 */
	{ 20, 348, 20, 122, 122 },
	/* 16 选择关 */
	{ 20, 348, 155, 122, 122 },
	/* 17 选择关 */
	{ 20, 348, 290, 122, 122 },
	/* 18 商店道具 */
	{ 20, 27, 220, 161, 191 },
	/* 19 商店道具 */
	{ 20, 171, 220, 161, 191 },
	/* 20 商店道具 */
	{ 20, 318, 220, 161, 191 },
	/* 21 商店按钮 */
	{ 20, 15, 713, 210, 51 },
		/* 22 商店按钮 */
	{ 20, 252, 713, 210, 51 },
	/* 23 购买按钮 */
	{ 20, 59, 427, 173, 57 },
		/* 24 购买按钮 */
	{ 20, 252, 427, 173, 57 },/* 25 背景音开关 */
	{ 20, 390, 760, 60, 54 },/* 26 音量滑块 */
	{ 20, 228 + 187, 427, 173, 57 },};

	/**
	 * Only downButton sets this, on a press over the slider row in ST_SETUP; while it is true,
	 * moveButton in that state drags the slider to the touch x.
	 */
	static  boolean isChooseSound;

	      /*
             * 触屏响应事件
             */
                    public static void touchButton(int x ,int y)
                    {

                            // Only rows belonging to the current state are tested. A touch outside
                            // every tested rectangle does nothing, except in ST_MIDMENU (once midY
                            // is 20) where a miss still sends KEY_LS, and in ST_PAUSE and
                            // ST_MENUOPEN, which react to any position.
                            switch (Game.gameStatus) {
                            // Rows 0 and 1 are the two choices on the sound prompt, passing KEY_OK
                            // and KEY_RS.
                            case Game.ST_ISSOUND:/* 声音开关选择 */
                                    // The two prompt rows sit far apart on the same line (x 0 and
                                    // x 430, each 50 wide), so the if/else-if order never has to
                                    // settle an overlap.
                                    if (GameMath.inButton(x, y, botton[0][1], botton[0][2],
                                                    botton[0][3], botton[0][4]))
                                    {
                                            GameUI.isSoundCtrl(Game.KEY_OK);
                                    }
                                    else if (GameMath.inButton(x, y, botton[1][1], botton[1][2],
                                                    botton[1][3], botton[1][4]))
                                    {
                                            GameUI.isSoundCtrl(Game.KEY_RS);
                                    }
                                    break;
                            case Game.ST_MENU:/* 主菜单按钮 */
                                    // Rows 2 to 5 map to menu items 0 to 3, so a tap inside row 4
                                    // (x 104, y 500, 272 by 61) selects item 2. The rows are
                                    // stacked 80 apart with height 61, so a single touch can hit
                                    // at most one of them even though the loop keeps going after a
                                    // hit.
                                    for (int i = 2; i < 2+4; i++)
                                    {
                                            if (GameMath.inButton(x, y, botton[i][1], botton[i][2],
                                                            botton[i][3], botton[i][4]))
                                            {
                                                    // Every offset 0 to 3 falls into the shared case, so
                                                    // any hit row both selects and confirms its item.
                                                    switch (i-2)
                                                    {
                                                    case 0:
                                                    case 1:
                                                    case 2:
                                                    case 3:
                                                    {
                                                           // menuIndex is assigned first, and ctrlMenu(KEY_OK)
                                                           // is then called with that index already in place.
                                                           GameUI.menuIndex = i-2;
                                                            GameUI.ctrlMenu(Game.KEY_OK);
                                                            Sound.playSE(Sound.Music_按钮音,0);
                                                    }
                                                            break;
                                                    }// switch内部
                                            }// if
                                    }// for

                                    // The background-sound toggle (row 25, at y 760) is tested
                                    // apart from the menu loop and lies below every menu row, so a
                                    // single tap cannot toggle sound and pick a menu item at once.
                                    if (GameMath.inButton(x, y, botton[25][1], botton[25][2],
                                                    botton[25][3], botton[25][4]))
                                    {
                                            // Turning sound on immediately starts a background
                                            // track picked by GameMath.nextInt(Sound.Music_背景3);
                                            // turning it off calls Sound.stop().
                                            Sound.isSoundOk =!Sound.isSoundOk;
                                            if(Sound.isSoundOk)
                                            	Sound.playBGM(GameMath.nextInt(Sound.Music_背景3), -1);
                                            else Sound.stop();
                                    }
                                    break;
                            // Any touch on the pause screen goes to the pause control regardless
                            // of position.
                            case Game.ST_PAUSE:/* 游戏中 */
                                    Game.pauseCtrl(0);
                                    break;					
                            case Game.ST_ABOUT:/* 关于 */
                                    // Row 13, a 114 by 87 area in the top-left corner, is the back
                                    // control here and in ST_HELP; both screens pass KEY_RS to
                                    // their own handler.
                                    if (GameMath.inButton(x, y, botton[13][1], botton[13][2],
                                                    botton[13][3], botton[13][4]))
                                    {
                                            GameUI.ctrlAboutGame(Game.KEY_RS);
                                            Sound.playSE(Sound.Music_按钮音,0);
                                    }
                                    break;
                            case Game.ST_SMSSHOP:/* 商店 */
                                    // Rows 18 to 20 are item cards, and rows 21 and 22 are the two
                                    // buttons along the bottom. The cards overlap in x (18 spans
                                    // 27..188, 19 spans 171..332, 20 spans 318..479) and the loop
                                    // does not stop at a hit. A touch at x 180 therefore sets
                                    // menuIndex 0 and then 1, so the later row wins and the click
                                    // sound plays twice.
                                    for (int i = 18; i < 18 + 5; i++)
                                    {
                                            if (GameMath.inButton(x, y, botton[i][1], botton[i][2],
                                                            botton[i][3], botton[i][4]))
                                            {
                                                    switch (i-18)
                                                    {
                                                    case 0:
                                                    case 1:
                                                    case 2:
                                                    {
                                                        // A card tap only changes the selected index;
                                                        // nothing is bought here.
                                                        GameUI.menuIndex = i-18;
                                                        Sound.playSE(Sound.Music_按钮音,0);
                                                    }
                                                            break;
                                                    case 3 :
                                                    {
                                                        // Row 21 passes -6 and row 22 passes -7 to ctrlShop;
                                                        // the purchase confirmation screen below passes the
                                                        // same pair to ctrlShopDoing.
                                                        GameUI.ctrlShop(-6);                                                   
                                                        Sound.playSE(Sound.Music_按钮音,0);
                                                    }
                                                            break;
                                                    case 4 :
                                                    {
                                                        GameUI.ctrlShop(-7);                                                   
                                                        Sound.playSE(Sound.Music_按钮音,0);
                                                    }
                                                       
                                                            break;
                                                    }// switch内部
                                            }// if
                                            }
                                    
                    						break;
                            case Game.ST_HELP:/* 帮助 */
                                     // The same corner row 13 used on the about screen serves as
                                     // the back control here.
                                     if (GameMath.inButton(x, y, botton[13][1], botton[13][2],
                                                    botton[13][3], botton[13][4]))
                                      {
                                              GameUI.ctrlHelpGame(Game.KEY_RS);
                                              Sound.playSE(Sound.Music_按钮音,0);
                                       }
                                    break;
                            case Game.ST_SMSSHOPDOING:/* 商店购买确认 */
                                    // The two confirm rows sit side by side at y 427 (x 59 and x
                                    // 252, each 173 wide) and do not overlap, so at most one
                                    // branch runs.
                                    if (GameMath.inButton(x, y, botton[23][1], botton[23][2],
                                                    botton[23][3], botton[23][4]))
                                    {
                                            GameUI.ctrlShopDoing(-6);
                                            Sound.playSE(Sound.Music_按钮音,0);
                                    }
                                    else if (GameMath.inButton(x, y, botton[24][1], botton[24][2],
                                                    botton[24][3], botton[24][4]))
                                    {
                                            GameUI.ctrlShopDoing(-7);
                                            Sound.playSE(Sound.Music_按钮音,0);
                                    }
                                    break;
                            // Any touch in this state switches to ST_MENU, the main menu state
                            // handled above.
                            case Game.ST_MENUOPEN:
                                    Game.setST(Game.ST_MENU);
                                    break;
                            case Game.ST_MIDMENU:/* 选关菜单 */
                                    // Level buttons respond only once midY has reached 20. Any
                                    // touch that misses all three rows passes KEY_LS, and the
                                    // third row passes KEY_RS rather than a number key.
                                    if(GameUI.midY>=20)
                                    {
                                            // Level rows 15, 16 and 17 share x 348 and size 122,
                                            // stacked at y 20, 155 and 290. They are tested top to
                                            // bottom.
                                            if (GameMath.inButton(x, y, botton[15][1], botton[15][2],
                                                            botton[15][3], botton[15][4]))
                                            {// 关卡1

                                                    // Row 15 passes KEY_1 and row 16 passes KEY_2.
                                                    GameUI.ctrlMidMenu(Game.KEY_1);
                                                    Sound.playSE(Sound.Music_按钮音,0);
                                            }
                                            else if (GameMath.inButton(x, y, botton[16][1], botton[16][2],
                                                            botton[16][3], botton[16][4]))
                                            {// 关卡2
                                                    
                            GameUI.ctrlMidMenu(Game.KEY_2);
                                                    Sound.playSE(Sound.Music_按钮音,0);
                                            }
                                            else if (GameMath.inButton(x, y, botton[17][1], botton[17][2],
                                                            botton[17][3], botton[17][4]))
                                            {
                                                    // 关卡3
                                                    
                                                    GameUI.ctrlMidMenu(Game.KEY_RS);
                                                    Sound.playSE(Sound.Music_按钮音,0);
                                            }
                                            else{
                                                    GameUI.ctrlMidMenu(Game.KEY_LS);
                                                    Sound.playSE(Sound.Music_按钮音,0);
                                            }
                                    }
                                    break;
                            }// 游戏场景状态
                    }

                    /*
                     * 触屏移动事件
                     */
                    public static void moveButton(int x ,int y)
                    {
                            // Only ST_SETUP reacts to moves; in every other state a drag is
                            // ignored.
                            switch (Game.gameStatus) {                     
                            case Game.ST_SETUP:
                                    if (isChooseSound)
                                    {

                                            // Row 26 is the slider's own, so the shop's rows
                                            // keep their places; the clamp keeps it within
                                            // 415..576.
                                            botton[26][1] = (short) x;
                                            // The clamp runs before the volume is computed, so the
                                            // slider x stays within 415..576 and the volume stays
                                            // within 0..100. A drag to x 300 becomes 415, and a
                                            // drag to x 650 becomes 576.
                                            if (botton[26][1] < 228 + 187)
                                            {
                                                    botton[26][1] = 228 + 187;
                                            }
                                            if (botton[26][1] > 228 + 348)
                                            {
                                                    botton[26][1] = 228 + 348;
                                            }
                                            // With integer division, x 500 gives (500 - 415) * 100
                                            // / 161 = 8500 / 161 = 52. The ends give 0 at x 415
                                            // and 100 at x 576.
                                            Sound.setBGMVolume((botton[26][1] - (228 + 187)) * 100 / 161);
                                    }
                                    break;
                            }
                    }

                    /*
             * 触屏按下事件
             */
                    public static void downButton(int x ,int y)
                    {
                            switch (Game.gameStatus) {
                            case Game.ST_SETUP:
                                    // The hit test uses row 26's current x, which moveButton may
                                    // have shifted, so a new drag has to start on the slider where
                                    // it now sits.
                                    if (GameMath.inButton(x, y, botton[26][1], botton[26][2],
                                                    botton[26][3], botton[26][4]))
                                    {
                                            isChooseSound =true;
                                    }
                                    break;
                            }
                    }
}
