/*
 * Draws and drives the game's front-end screens: sound prompt, logo sequence, menus, pause menu,
 * item shop, help and about pages, loading, level-clear and exit screens, plus full-screen
 * transition effects. Each screen pairs a draw method, called once per frame to queue images, text
 * and rectangles through Tools, with a ctrl method that takes a key code and switches state
 * through Game.setST. Animation progress lives in static counters such as logoIndex, midY,
 * shopDoingX, index, openIndex and passScale, which move one step per draw call, so all timings
 * are counted in frames. Several screens share menuIndex and index, so a value left by one screen
 * is still there when the next one starts. Shop purchases go through GameInterface.doBilling,
 * whose callback updates the item counters and saves records.
 */
package com.draratra.XingXing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

public class GameUI {

    /**
     * Frame counter for the logo sequence. It is reset when ST_SP hands over to ST_CP, so each
     * logo stage counts its own 20 frames.
     */
    static int logoIndex = 0;
    static String []gamename;
    static String []gameInfo;
    /**
     * Highlighted item of whichever menu is showing, shared by the main menu, level select, shop,
     * help and about screens.
     */
    static int menuIndex = 0;
    /**
     * Frame counter for drawOpenEft. It goes back to 0 once the effect completes, so the next call
     * replays it from the start.
     */
    static byte openIndex;
    /**
     * Width in pixels of one shutter strip in drawOpenEft. drawPassEffect doubles it to get its
     * grid cell size.
     */
    static byte side = 15;

    /**
     * Splits str into consecutive pieces of len characters, the last piece holding the remainder:
     * "abcdefg" with len 3 gives (7+2)/3 = 3 pieces, "abc", "def", "g". An empty str gives an
     * empty array, and len must be positive or the division throws.
     */
    public static String[]changeString(String str,int len){
        String []strings = new String[(byte)((str.length()+len-1)/len)];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = str.substring(i*len,Math.min(len+i*len,str.length()));
        }
        return strings;
    }

    /**
     * Fills a screen-sized rectangle in the given colour at the current camera offset on layer 0,
     * so later layers draw over it.
     */
    static void drawCleanScreen(int color){
        Tools.addRect(GameMap.setOffX,GameMap.setOffY,Game.SCREEN_WIDTH,Game.SCREEN_HEIGHT,true,Tools.LEFT_TOP,color,0);
    }
    /**
     * Puts soft-key labels in the bottom-left and bottom-right corners, inset 2 px. A null label
     * leaves that corner empty.
     */
    static void drawYesNo(String leftString,String rightString,int layer){
        if(leftString!=null)
            Tools.addString(leftString, GameMap.setOffX + 2, GameMap.setOffY + Game.SCREEN_HEIGHT-2, Tools.LEFT_BOTTOM, 0xfff8a9, layer,30,1);
        if(rightString!=null)
            Tools.addString(rightString, GameMap.setOffX + Game.SCREEN_WIDTH-2, GameMap.setOffY + Game.SCREEN_HEIGHT-2, Tools.RIGHT_BOTTOM, 0xfff8a9, layer,30,1);
    }

    /**
     * Runs the two logo stages one frame per call. ST_SP loads image group 0 on frame 0, starts
     * loading menu resources on frame 1, and hands over to ST_CP after 20 frames. ST_CP waits for
     * both 20 frames and Engine.loadCompleted before opening the menu.
     */
    static void drawLogo(int st) {
        drawCleanScreen(0);
        switch (st) {
            case Game.ST_SP:{
                // Read again on every ST_SP frame, so it replaces whatever isSoundCtrl stored just
                // before.
                Sound.isSoundOk = GameInterface.isMusicEnabled();
                if (logoIndex == 0) Tools.loadImages(0);
                if (logoIndex == 1) Engine.me.sourceManager(Engine.SM_MENU);
                logoIndex++;
                if (logoIndex >= 20) {
                    Game.setST(Game.ST_CP);
                    logoIndex = 0;
                    Tools.removeImage(0);
                }
            }break;
            case Game.ST_CP: {
                if (logoIndex == 0) Tools.loadImages(1);
                logoIndex++;
                // logoIndex is not reset here, so it keeps rising while loading is still in
                // progress. The BGM is started with -1 as its second argument.
                if (logoIndex >= 20 && Engine.loadCompleted) {
                    Game.setST(Game.ST_MENUOPEN);
                    Sound.playBGM(Sound.Music_背景1,-1);
                    Tools.removeImage(1);
                }
            }break;
        }
    }

    static void isSoundDraw(){
        drawCleanScreen(0);
        Tools.addString("要打开声音吗？",GameMap.setOffX+240,GameMap.setOffY+427,Tools.HCENTER_VCENTER , 0xffffff,50,30,1);
        drawYesNo("确定", "取消", 50);
    }
    static void isSoundCtrl(int key){
        switch (key){
            // Both KEY_OK and KEY_LS confirm sound on and KEY_RS turns it off. Either way the logo
            // sequence then starts at ST_SP.
            case Game.KEY_LS:
            case Game.KEY_OK:{
                Game.setST(Game.ST_SP);
                Sound.isSoundOk = true;
            }break;
            case Game.KEY_RS:{
                Game.setST(Game.ST_SP);
                Sound.isSoundOk = false;
            }break;
        }
    }

    /**
     * Title screen. Image 106 + gameTime/3%2 alternates between 106 and 107, switching every 3
     * ticks (gameTime 0-2 shows 106, 3-5 shows 107).
     */
    static void drawMenuOpen(){
        GameMap.setOff(0,0);
        Tools.addImage(70, 0, 0, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        Tools.addImage(106 + Game.gameTime / 3 % 2, 240, 190, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 0);
        Tools.addImage(105, 240, 160, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 0);
        // blinking prompt
        if (Game.gameTime % 9 != 0) Tools.addImage(71, 240, 764, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 0);
    }

    /**
     * Repeats the title-screen background, then darkens it with a translucent 0x88000000 mask on
     * layer 0 before drawing the buttons.
     */
    static void drawMenu() {
        GameMap.setOff(0,0);
        Tools.addImage(70, 0, 0, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        Tools.addImage(106 + Game.gameTime / 3 % 2, 240, 190, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 0);
        Tools.addImage(105, 240, 160, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 0);


        Tools.addMask(GameMap.setOffX, GameMap.setOffY, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, 60, 0x88000000, 0);
        // ButtonManager.botton rows hold {image, x, y}. Rows 2-5 are the four menu buttons,
        // matching menuIndex 0-3 in ctrlMenu.
        for (int i = 2; i < 6; i++) {
            Tools.addImage(ButtonManager.botton[i][0],ButtonManager.botton[i][1],ButtonManager.botton[i][2],Tools.LEFT_TOP,Tools.TRANS_NONE,0);
        }
        // Row 25 gives the sound button position. Image 104 is shown while sound is on, 103 while
        // it is off.
        Tools.addImage(Sound.isSoundOk?104:103,ButtonManager.botton[25][1],ButtonManager.botton[25][2],Tools.LEFT_TOP,Tools.TRANS_NONE,0);

    }
    /**
     * On confirm, menuIndex 0 loads level 0 resources and then enters ST_PLAY, 1 opens help, 2
     * opens about, and 3 exits.
     */
    static void ctrlMenu(int key) {
        switch (key) {
            case Game.KEY_LS:
            case Game.KEY_OK: {
                switch (menuIndex) {
                    case 0:
                        Engine.me.sourceManager(Engine.SM_INIT1, Game.ST_PLAY);
                        BaoShiManager.gameRank = 0;
                        break;
                    case 1: Game.setST(Game.ST_HELP); break;
                    case 2: Game.setST(Game.ST_ABOUT);  break;
                    case 3: GMIDlet.exitGame(); break;
                }
            }break;
        }
        // Runs after every key, confirm or not, so the highlight always returns to the first item.
        menuIndex = 0;
    }
    static void drawChooseGame(){
        GameMap.setOff(0,0);
    }
    /**
     * Level select. menuIndex n (0 to 19) loads SM_INIT(n+1) and sets gameRank to n, and any other
     * value does nothing. Unlike ctrlMenu, menuIndex is left unchanged.
     */
    static void ctrlChooseGame(int key) {
        switch (key) {
            case Game.KEY_LS:
            case Game.KEY_OK: {
                switch (menuIndex) {
                    case 0:
                        Engine.me.sourceManager(Engine.SM_INIT1, Game.ST_PLAY);
                        BaoShiManager.gameRank = 0;
                        break;
                    case 1:{
                        Engine.me.sourceManager(Engine.SM_INIT2, Game.ST_PLAY);
                        BaoShiManager.gameRank = 1;
                    } break;
                    case 2:{
                        Engine.me.sourceManager(Engine.SM_INIT3, Game.ST_PLAY);
                        BaoShiManager.gameRank = 2;
                    }break;
                    case 3:{
                        Engine.me.sourceManager(Engine.SM_INIT4, Game.ST_PLAY);
                        BaoShiManager.gameRank = 3;
                    }break;
                    case 4:{
                        Engine.me.sourceManager(Engine.SM_INIT5, Game.ST_PLAY);
                        BaoShiManager.gameRank = 4;
                    } break;
                    case 5:{
                        Engine.me.sourceManager(Engine.SM_INIT6, Game.ST_PLAY);
                        BaoShiManager.gameRank = 5;
                    }break;
                    case 6:{
                        Engine.me.sourceManager(Engine.SM_INIT7, Game.ST_PLAY);
                        BaoShiManager.gameRank = 6;
                    }break;
                    case 7:{
                        Engine.me.sourceManager(Engine.SM_INIT8, Game.ST_PLAY);
                        BaoShiManager.gameRank = 7;
                    }break;
                    case 8:{
                        Engine.me.sourceManager(Engine.SM_INIT9, Game.ST_PLAY);
                        BaoShiManager.gameRank = 8;
                    }break;
                    case 9:{
                        Engine.me.sourceManager(Engine.SM_INIT10, Game.ST_PLAY);
                        BaoShiManager.gameRank = 9;
                    }break;
                    case 10:{
                        Engine.me.sourceManager(Engine.SM_INIT11, Game.ST_PLAY);
                        BaoShiManager.gameRank = 10;
                    }break;
                    case 11:{
                        Engine.me.sourceManager(Engine.SM_INIT12, Game.ST_PLAY);
                        BaoShiManager.gameRank = 11;
                    }break;
                    case 12:{
                        Engine.me.sourceManager(Engine.SM_INIT13, Game.ST_PLAY);
                        BaoShiManager.gameRank = 12;
                    }break;
                    case 13:{
                        Engine.me.sourceManager(Engine.SM_INIT14, Game.ST_PLAY);
                        BaoShiManager.gameRank = 13;
                    }break;
                    case 14:{
                        Engine.me.sourceManager(Engine.SM_INIT15, Game.ST_PLAY);
                        BaoShiManager.gameRank = 14;
                    } break;
                    case 15:{
                        Engine.me.sourceManager(Engine.SM_INIT16, Game.ST_PLAY);
                        BaoShiManager.gameRank = 15;
                    }break;
                    case 16:{
                        Engine.me.sourceManager(Engine.SM_INIT17, Game.ST_PLAY);
                        BaoShiManager.gameRank = 16;
                    }break;
                    case 17:{
                        Engine.me.sourceManager(Engine.SM_INIT18, Game.ST_PLAY);
                        BaoShiManager.gameRank = 17;
                    }break;
                    case 18:{
                        Engine.me.sourceManager(Engine.SM_INIT19, Game.ST_PLAY);
                        BaoShiManager.gameRank = 18;
                    }break;
                    case 19:{
                        Engine.me.sourceManager(Engine.SM_INIT20, Game.ST_PLAY);
                        BaoShiManager.gameRank = 19;
                    }break;

                }
            }break;
            // KEY_RS goes back to the main menu. This case is last in the switch, so it needs no
            // break.
            case Game.KEY_RS:{
                Game.setST(Game.ST_MENU);
            }
        }
    }


    /**
     * Vertical offset of the pause-menu panel. It starts at -200, off screen, and returning to
     * play or to the menu sets it back to -200 so the next pause slides in again.
     */
    static int midY = -200;
    /**
     * Pause menu on layer 300, above the play field. The three panels are stacked 135 px apart and
     * right-aligned 10 px from the edge. The first panel uses image 87 with sound on and 88 with
     * sound off.
     */
    static void drawMidMenu(){
        GameMap.setOff(0, 0);
        Tools.addMask(GameMap.setOffX, GameMap.setOffY, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, 60, 0x88000000, 300);
        int []imgID = {87,85,86};
        int []imgID2 = {88,85,86};
        for (int i = 0; i < imgID.length; i++) {
            Tools.addImage(Sound.isSoundOk?imgID[i]:imgID2[i], GameMap.setOffX + Game.SCREEN_WIDTH-10, i * 135 + GameMap.setOffY + midY, Tools.RIGHT_TOP,Tools.TRANS_NONE,300);
        }
        // slide the pause menu in from the top
        midY += 40;
        if(midY>=20) midY =20;
    }
    /**
     * KEY_1 toggles sound, KEY_LS resumes play, KEY_2 opens the shop, and KEY_RS asks for
     * confirmation before returning to the menu.
     */
    static void ctrlMidMenu(int key){
        switch (key){
            case Game.KEY_1:{
                Sound.isSoundOk = !Sound.isSoundOk;
                // Turning sound back on restarts background music with -1 as its second argument.
                // Turning it off stops playback.
                if (Sound.isSoundOk) Sound.playBGM(GameMath.nextInt(Sound.Music_背景3), -1);
                else Sound.stop();
            }break;
            case Game.KEY_LS:{
                Game.setST(Game.ST_PLAY);
                midY = -200;
            }break;
            case Game.KEY_2:{
                Game.setST(Game.ST_SMSSHOP);
                midY = -200;
            }break;
            case Game.KEY_RS:{
                backToMenuDialog();
            }break;
        }
    }

    /**
     * Descriptions of the three shop items, indexed by menuIndex in drawShop, so menuIndex must
     * stay within 0-2 on the shop screen.
     */
    static String []strShop={
            "购买超级闪电，增加大招数量，关键时候很给力哦。购买一次可增加5个哦。",
            "购买超级护甲，增加防御力，这样就不容易死亡了哦。等级越高，防御次数越多哦。",
            "购买闪电威力，增加大招单次的消除数量，等级越高，单次消除的越多哦。"
    };
    /**
     * X position of the sliding confirmation or result panel, shared by drawShopDoing,
     * drawShopAlready and drawShopFinsh. It starts off screen at -300 and is clamped at 26.
     */
    static short shopDoingX = -300;
    /**
     * Purchase counts for the second and third shop items. They are drawn on every shop screen,
     * and shop2 also sets the HP maximum after a purchase.
     */
    static int shop2=0;
    static int shop3=0;
    /**
     * The highlight frame is drawn at button row menuIndex+18, so items 0-2 use rows 18-20,
     * shifted 12 px up and left. The description is wrapped at 10 characters per line with 35 px
     * between lines.
     */
    static void drawShop(){
        GameMap.setOff(0, 0);
        Tools.addImage(98, 0, 0, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        Tools.addImage(97, GameMap.setOffX + ButtonManager.botton[menuIndex + 18][1] - 12, GameMap.setOffY + ButtonManager.botton[menuIndex + 18][2] - 12, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        BaoShiManager.drawNumber(108, shop2, GameMap.setOffX + 238, GameMap.setOffY + 379, 20, 1, Tools.LEFT_TOP, 0, 20, 0, 0, true);
        BaoShiManager.drawNumber(108, shop3, GameMap.setOffX + 390, GameMap.setOffY + 379, 20, 1, Tools.LEFT_TOP, 0, 20, 0, 0, true);
        drawString(strShop[menuIndex],
                GameMap.setOffX + 10 * 6 + 2, GameMap.setOffY + 456, 35, 0xffffff,0,10,Tools.LEFT_TOP,30,25);
    }
    /**
     * Key -7 opens state 60, except that it opens state 61 when the second item already has 5
     * purchases or the third has 3. Key -6 goes to state 7 and resets menuIndex.
     */
    static void ctrlShop(int key){
        switch (key){
            case -7:{
                if(shop2 >= 5 && menuIndex==1){ Game.setST((byte)61);break;}
                if(shop3>=3 && menuIndex==2){ Game.setST((byte)61);break;}
                Game.setST((byte)60);
            }break;
            case -6:{
                Game.setST((byte)7);
                menuIndex = 0;
            }
        }
    }
    static int index;
    /**
     * Draws the shop behind a dim mask and slides the confirmation panel in 60 px per frame.
     * shopDoingX stays at 26 afterwards, because this method does not reset it.
     */
    static void drawShopDoing(){
        GameMap.setOff(0, 0);
        Tools.addImage(98, GameMap.setOffX, GameMap.setOffY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        Tools.addMask(GameMap.setOffX, GameMap.setOffY, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, 60, 0x88000000, 0);
        BaoShiManager.drawNumber(108, shop2, GameMap.setOffX + 238, GameMap.setOffY + 379, 20, 1, Tools.LEFT_TOP, 0, 20, 0, 0, true);
        BaoShiManager.drawNumber(108, shop3, GameMap.setOffX + 390, GameMap.setOffY + 379, 20, 1, Tools.LEFT_TOP, 0, 20, 0, 0, true);
        Tools.addImage(102,GameMap.setOffX+shopDoingX,GameMap.setOffY+300,Tools.LEFT_TOP,Tools.TRANS_NONE,0);
        shopDoingX+=60;
        if(shopDoingX>=26){shopDoingX=26;}
    }
    static void ctrlShopDoing(int key){
        // ignore keys until the confirmation panel has slid in
        if(shopDoingX>=26) {
            switch (key) {
                case -6: {
                    if(menuIndex==0) {
                        try{
                            // Starts a charge for billing code "001" for item 0. The result
                            // arrives later in onResult. Any exception thrown while starting it is
                            // caught and discarded, leaving the screen unchanged.
                            GameInterface.doBilling(GMIDlet.me, true, true, "001", null, new GameInterface.IPayCallback() {
                                public void onResult(int resultCode, String billingIndex, Object obj) {
                                    String toScreen;
                                    switch (resultCode) {
                                        // Result code 1 counts as success: five extra bombs are
                                        // added and record 0 is saved. Code 2 shows a failure
                                        // message, and any other code shows a cancel message.
                                        case 1: {
                                            toScreen = "购买道具：[超级闪电] 成功！";
                                            BaoShiManager.bombIndex += 5;
                                            Record.writeDB(0);
                                        }
                                        break;
                                        case 2:
                                            toScreen = "购买道具：[超级闪电] 失败！";
                                            break;
                                        default:
                                            toScreen = "购买道具：[超级闪电] 取消！";
                                            break;
                                    }
                                    Toast.makeText(GMIDlet.me, toScreen, Toast.LENGTH_SHORT).show();
                                }
                            });
                            }catch(Exception e){}
                    }else if(menuIndex==1) {
                        try {
                            GameInterface.doBilling(GMIDlet.me, true, true, "002", null, new GameInterface.IPayCallback() {
                                public void onResult(int resultCode, String billingIndex, Object obj) {
                                    String toScreen;
                                    switch (resultCode) {
                                        case 1: {
                                            toScreen = "购买道具：[超级防御] 成功！";
                                            // The count is raised before saving, so the stored
                                            // value includes this purchase.
                                            shop2++;
                                            Record.writeSmsDB();
                                            // HP is refilled to a new maximum of 900 per purchase,
                                            // so the second purchase gives 300*3*2 = 1800.
                                            BaoShiManager.hp = BaoShiManager.hpMax = 300 * 3 * shop2;
                                        }
                                        break;
                                        case 2:
                                            toScreen = "购买道具：[超级防御] 失败！";
                                            break;
                                        default:
                                            toScreen = "购买道具：[超级防御] 取消！";
                                            break;
                                    }
                                    Toast.makeText(GMIDlet.me, toScreen, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }else if(menuIndex==2) {
                        try {
                            GameInterface.doBilling(GMIDlet.me, true, true, "003", null, new GameInterface.IPayCallback() {
                                public void onResult(int resultCode, String billingIndex, Object obj) {
                                    String toScreen;
                                    switch (resultCode) {
                                        case 1: {
                                            toScreen = "购买道具：[超级威力] 成功！";
                                            // The third item raises shop3 only. Its effect is read
                                            // from shop3 wherever that value is used.
                                            shop3++;
                                            Record.writeSmsDB();
                                        }
                                        break;
                                        case 2:
                                            toScreen = "购买道具：[超级威力] 失败！";
                                            break;
                                        default:
                                            toScreen = "购买道具：[超级威力] 取消！";
                                            break;
                                    }
                                    Toast.makeText(GMIDlet.me, toScreen, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
                break;
                // Key -7 leaves the confirmation for state 59 without charging anything.
                case -7:
                    Game.setST((byte)59);
                    break;
            }
        }
    }
    /**
     * Shows panel image 101 sliding in like drawShopDoing, then counts 10 more frames once it
     * settles. After that it resets index and shopDoingX and returns to the shop.
     */
    static void drawShopAlready(){
        GameMap.setOff(0, 0);
        Tools.addImage(98, GameMap.setOffX, GameMap.setOffY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        BaoShiManager.drawNumber(108, shop2, GameMap.setOffX + 238, GameMap.setOffY + 379, 20, 1, Tools.LEFT_TOP, 0, 20, 0, 0, true);
        BaoShiManager.drawNumber(108, shop3, GameMap.setOffX + 390, GameMap.setOffY + 379, 20, 1, Tools.LEFT_TOP, 0, 20, 0, 0, true);
        Tools.addMask(GameMap.setOffX, GameMap.setOffY, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, 60, 0x88000000, 0);
        Tools.addImage(101, GameMap.setOffX + shopDoingX, GameMap.setOffY + 300, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        shopDoingX+=60;
        if(shopDoingX>=26){
            shopDoingX=26;
            // Starting from -300 the panel reaches 26 on the sixth frame, and index rises on that
            // frame and each later one. The screen therefore lasts 15 frames when index starts at
            // 0.
            index++;
            if(index>=10){
                index=0;
                shopDoingX=-300;
                Game.setST(Game.ST_SMSSHOP);
            }
        }
    }
    /**
     * Same slide-and-hold timing as drawShopAlready, but with panel image 111.
     */
    static void drawShopFinsh(){
        GameMap.setOff(0, 0);
        Tools.addImage(98, GameMap.setOffX, GameMap.setOffY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        BaoShiManager.drawNumber(108, shop2, GameMap.setOffX + 238, GameMap.setOffY + 379, 20, 1, Tools.LEFT_TOP, 0, 20, 0, 0, true);
        BaoShiManager.drawNumber(108, shop3, GameMap.setOffX + 390, GameMap.setOffY + 379, 20, 1, Tools.LEFT_TOP, 0, 20, 0, 0, true);
        Tools.addMask(GameMap.setOffX, GameMap.setOffY, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, 60, 0x88000000, 0);
        Tools.addImage(111, GameMap.setOffX + shopDoingX, GameMap.setOffY + 300, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        shopDoingX+=60;
        if(shopDoingX>=26){
            shopDoingX=26;
            index++;
            if(index>=10){
                index=0;
                shopDoingX=-300;
                Game.setST(Game.ST_SMSSHOP);
            }
        }
    }
    /**
     * About page: background 76, frame 75 and page 112 centred at (240, 427), plus the back button
     * from row 13.
     */
    static void drawAboutGame(){
        GameMap.setOff(0, 0);
        Tools.addImage(76, 0, 0, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        Tools.addImage(75, 240, 427, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 0);
        Tools.addImage(112,240,427,Tools.HCENTER_VCENTER,Tools.TRANS_NONE,0);
        Tools.addImage(ButtonManager.botton[13][0], ButtonManager.botton[13][1], ButtonManager.botton[13][2], Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
    }
    /**
     * Confirm with menuIndex 0 stays in ST_ABOUT, and KEY_RS returns to the menu. menuIndex is
     * reset after every key.
     */
    static void ctrlAboutGame(int key){
        switch (key) {
            case Game.KEY_LS:
            case Game.KEY_OK: {
                switch (menuIndex) {
                    case 0:Game.setST(Game.ST_ABOUT); break;
                }
            }break;
            case Game.KEY_RS:{
                Game.setST(Game.ST_MENU);
            }
        }
        menuIndex = 0;
    }
    /**
     * Help page, laid out like the about page but with page image 113.
     */
    static void drawHelpGame(){
        GameMap.setOff(0, 0);
        Tools.addImage(76, 0, 0, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        Tools.addImage(75, 240, 427, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 0);
        Tools.addImage(113,240,427,Tools.HCENTER_VCENTER,Tools.TRANS_NONE,0);
        Tools.addImage(ButtonManager.botton[13][0], ButtonManager.botton[13][1], ButtonManager.botton[13][2], Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
    }
    /**
     * Mirrors ctrlAboutGame: confirm stays in ST_HELP and KEY_RS returns to the menu.
     */
    static void ctrlHelpGame(int key){
        switch (key) {
            case Game.KEY_LS:
            case Game.KEY_OK: {
                switch (menuIndex) {
                    case 0:Game.setST(Game.ST_HELP); break;
                }
            }break;
            case Game.KEY_RS:{
                Game.setST(Game.ST_MENU);
            }
        }
        menuIndex = 0;
    }




    /**
     * moreIndex selects an entry of gamename, moreTimeIndex counts frames until the next automatic
     * step, and loadIndex drives the loading dots.
     */
    static int moreIndex;
    static byte moreTimeIndex;
    static int loadIndex;
    static void moreGameDraw(int x,int y){
        drawCleanScreen(0);

        // advance to the next game automatically
        moreTimeIndex++;
        // Advances every 51 frames, wrapping from the last entry to 0. gamename must be non-null
        // and non-empty.
        if(moreTimeIndex>50){
            moreTimeIndex=0;
            moreIndex = moreIndex!=gamename.length-1? moreIndex+1:0;
        }

        drawYesNo("免费下载","返回菜单",1);

    }
    /**
     * Left and right step through gamename with wraparound: with 4 entries, right from 3 gives 0
     * and left from 0 gives 3. Both reset the auto-advance timer.
     */
    static void moreGameCtrl(int key){
        switch (key){
            case Game.KEY_RIGHT:{
                moreTimeIndex=0;
                moreIndex = moreIndex!=gamename.length-1? moreIndex+1:0;
            }break;
            case Game.KEY_LEFT:{
                moreTimeIndex=0;
                moreIndex = moreIndex==0? gamename.length-1:moreIndex-1;
            }break;
        }
    }

    static void drawLoad(int x,int y){
        Tools.addImage(84,GameMap.setOffX,GameMap.setOffY,Tools.LEFT_TOP,Tools.TRANS_NONE,0);
        // (gameTime/2%8)*100 runs 0, 100, ..., 700 and changes every 2 ticks, passed with the
        // sizes 100 and 159.
        Tools.addImage(96,GameMap.setOffX+240,GameMap.setOffY+427,(Game.gameTime/2%8)*100,0,100,159,Tools.HCENTER_VCENTER,Tools.TRANS_NONE,0);
        Tools.addImage(72,GameMap.setOffX+240,GameMap.setOffY+427+100,Tools.HCENTER_VCENTER,Tools.TRANS_NONE,0);
        // animated loading dots
        int dots = (loadIndex%8)/2;
        // (loadIndex%8)/2 gives 0 to 3 dots, each count held for two frames (loadIndex 5 gives 5/2
        // = 2). Dots are spaced 35 px apart, starting 115 px right of centre.
        for (int i = 1; i <= dots; i++) {
            Tools.addImage(73,GameMap.setOffX + 240 + 80+i*35,GameMap.setOffY+427+100+22,Tools.HCENTER_VCENTER,Tools.TRANS_NONE,0);
        }
        loadIndex++;
    }
    /**
     * Waits until index reaches 3, counting from whatever value index holds on entry, then starts
     * play.
     */
    static void drawReady(){
        index++;
        if(index>=3){
            Game.setST(Game.ST_PLAY);
        }
    }
    /**
     * Scale argument for the level-clear badge. It drops by 200 per frame: 1000, 800, 600, 400,
     * 200, then 0 is clamped to 100.
     */
    static int passScale = 1000;
    static void drawPassGame(){
        GameMap.setOff(0, 0);
        Tools.addImage(76, GameMap.setOffX, GameMap.setOffY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
        passScale-=200;
        if(passScale<=100)passScale=100;
        Tools.setScale(GameMap.setOffX + 240, GameMap.setOffY + 427, passScale, passScale);
        // Rotation steps through 0, 30, ..., 330 with gameTime, so the image under it spins while
        // the scale shrinks.
        Tools.setRotate(GameMap.setOffX + 240, GameMap.setOffY + 427, (Game.gameTime % 12) * 30);
        Tools.addImage(66, GameMap.setOffX + 240, GameMap.setOffY + 427, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, 300);
        // The scale is set again before the second image, so both images are drawn with the same
        // passScale.
        Tools.setScale(GameMap.setOffX + 240, GameMap.setOffY + 427, passScale, passScale);
        Tools.addImage(74,GameMap.setOffX + 240,GameMap.setOffY + 427,Tools.HCENTER_VCENTER,Tools.TRANS_NONE,300);

        // Returns to the main menu once index reaches 30 frames. passScale and index are not reset
        // here.
        index++;
        if(index>=30){

            Game.setST(Game.ST_MENU);
        }
    }
    static void drawOver(int x,int y){
        Tools.addString("游戏失败",x + 240,y + 415+12, Tools.HCENTER_VCENTER, 0, 2);
        // The prompt colour blinks: white when gameTime%3 == 0, grey otherwise.
        Tools.addString("按任意键回主菜单",x + 240,y + Game.SCREEN_HEIGHT-30, Tools.HCENTER_VCENTER, Game.gameTime % 3 == 0 ? 0xffffff : 0xbbb4b5, 2);
    }

    static void drawQiut(int x,int y){
        Tools.addString("正在退出游戏",x + 170+70,y + 415+12, Tools.HCENTER_VCENTER, 0, 2);
        index++;
        // The exit message stays up while index climbs past 10, then the process ends.
        if(index>10) System.exit(0);
    }

    // shutter-style opening effect; returns true once it has finished
    static boolean drawOpenEft(){
        // The shutter opens left to right: strip i starts shrinking on frame i, moving right 3 px
        // and losing 3 px of width per frame from 12 to 0 over four frames. Strips not yet started
        // cover their full side width. Everything draws on layer 9999, above the scene.
        boolean finished = false;
        byte strips = (byte)(Game.SCREEN_WIDTH/side+1);
        byte speed = 3;
        // With a 480 px screen there are 480/15+1 = 33 strips, so frames 0 to 5+33 = 38 draw. The
        // next call returns true and resets openIndex.
        if(openIndex<=side/speed+strips) {
            for (int i = 0; i < strips; i++) {
                if(openIndex>=i)
                    Tools.addRect(GameMap.setOffX + (openIndex-i)*speed + side*i, GameMap.setOffY, Math.max(0,12-(openIndex-i)*speed), Game.SCREEN_HEIGHT, true, Tools.LEFT_TOP, 0, 9999);
                else
                    Tools.addRect(GameMap.setOffX + side*i, GameMap.setOffY,side, Game.SCREEN_HEIGHT, true, Tools.LEFT_TOP, 0, 9999);
            }
            openIndex++;
        }else{
            finished = true;
            openIndex = 0;
        }
        return finished;
    }
    static void drawStartEffect(){
        // drawOpenEft returns true on a single call only, and that call moves the game to
        // ST_READY.
        if(drawOpenEft()){
            Game.setST(Game.ST_READY);
        }
    }

    /**
     * Closing effect on a grid of 30 px cells. For index 0-8 each cell gets a square of side
     * index*4 centred in it, so index 3 gives 12 px squares starting 6 px before the cell centre.
     * After that one full-screen rectangle covers everything on layer L_MAX.
     */
    static void drawPassEffect(){
        if(index<=8) {
            int si = side * 2;
            for (int i = 0; i < Game.SCREEN_HEIGHT / si + 1; i++) {
                for (int j = 0; j < Game.SCREEN_WIDTH / si + 1; j++) {
                    Tools.addRect(GameMap.setOffX + j * si + si / 2 - index * 2, GameMap.setOffY + i * si + si / 2 - index * 2, index * 4, index * 4, true, Tools.LEFT_TOP, 0, GameMap.L_MAX);
                }
            }
        }else{
            // At index 8 the squares are 32 px wide and already overlap the 30 px cells, so this
            // solid fill continues the effect without a visible jump.
            Tools.addRect(GameMap.setOffX,GameMap.setOffY,Game.SCREEN_WIDTH,Game.SCREEN_HEIGHT,true,Tools.LEFT_TOP,0,GameMap.L_MAX);
        }
        index++;
    }



    // draws str split into lines of lineNum characters; returns the number of lines
    public static int drawString(String str,int x,int y,int width,int color,int layer,int lineNum,byte anchor,int size,int outlineWidth){
        // The width parameter is used as the vertical distance between lines. For example, 25
        // characters with lineNum 10 give lines of 0-10, 10-20 and 20-25 characters at y, y+width
        // and y+2*width.
        int lineIndex = 0;
        int cycle=0;
        // A do-while, so an empty str still draws one empty line and returns 1. lineNum must be
        // positive or the loop never ends.
        do{
            int endIndex = Math.min(lineIndex+lineNum,str.length());
            String line = str.substring(lineIndex,endIndex);
            Tools.addString(line, x, y+cycle*width, anchor, color, layer,size,outlineWidth);
            lineIndex = endIndex;
            cycle++;
        }while(lineIndex<str.length());
        return cycle;
    }




    static String help;
    static String []loadInfo;
    /**
     * Shows an Android confirmation dialog while the pause menu stays current. The game state
     * changes only when the positive button is pressed.
     */
    public static void backToMenuDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(GMIDlet.me);
        builder.setMessage("确定要返回主界面吗?");
        builder.setTitle("提示");
        // Confirm dismisses the dialog, returns to the main menu and hides the pause panel again
        // by resetting midY.
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Game.setST(Game.ST_MENU);
                midY = -200;
            }
        });
        // Cancel only dismisses the dialog, leaving the pause menu as it was.
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
