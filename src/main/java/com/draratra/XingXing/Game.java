/*
 * Holds the global game state and routes each frame and each input event by the current state.
 * GameCanvas calls paint once per frame. paint advances gameTime, draws the flash, draws the
 * screen for gameStatus, and then draws the info banner on top unless the game is paused. Key and
 * touch input are swallowed first by pause and then by an open info banner, and only after that go
 * to the menu, the ButtonManager or the Engine. setST records the previous state and resets the
 * shared input flags. showNotify puts a running state into pause.
 */
package com.draratra.XingXing;

public final class Game {

	public static final int SCREEN_WIDTH = 480;

	public static final int SCREEN_HEIGHT = 854;

	public static final byte KEY_0 = 48;

	public static final byte KEY_1 = 49;

	public static final byte KEY_2 = 50;

	public static final byte KEY_3 = 51;

	public static final byte KEY_4 = 52;

	public static final byte KEY_5 = 53;

	public static final byte KEY_6 = 54;

	public static final byte KEY_7 = 55;

	public static final byte KEY_8 = 56;

	public static final byte KEY_9 = 57;

	public static final byte KEY_STAR = 42;

	public static final byte KEY_POUND = 35;

	public static final int KEY_UP = -1;

	public static final int KEY_DOWN = -2;

	public static final int KEY_LEFT = -3;

	public static final int KEY_RIGHT = -4;

	public static final int KEY_OK = -5;

	public static final int KEY_LS = -6; // Left Soft Key;

	public static final int KEY_RS = -7; // Right Soft Key;

	public static final int KEY_BACK = -11;

	public static final byte MOTION_DOWN = 0;

	public static final byte MOTION_MOVE = 1;

	public static final byte MOTION_UP = 2;

	/**
	 * The state that both paint and input switch on. It starts on the ST_SP logo screen.
	 */
	static byte gameStatus = Game.ST_SP;

	static byte lastStatus = gameStatus;

	/**
	 * Goes up once per paint. Its parity sets the sign of the screen shake.
	 */
	static int gameTime = 0;

	/**
	 * The target length of one frame in milliseconds, used by GameCanvas.run for pacing. 50 ms is
	 * about 20 frames per second.
	 */
	public static int sleepTime = 50;

	public static final int INFO_MAX = 11;

	static boolean isFree = true;

	/**
	 * Set while OK or the left soft key is held down. keyReleased, setST and pauseCtrl clear it.
	 */
	public static boolean confirmKey = false;

	/**
	 * The position of the last touch press outside play.
	 */
	public static int px, py;

	Engine engine;
	
	/**
	 * The state to go back to when a key ends the pause.
	 */
	static byte pauseSt;
	
	public static int strWidth = 20;
	
	public static int strHeight = 20;
	
	protected static final byte ST_LOADOPEN = -1;

	protected static final byte ST_LOAD = 1;
	
	protected static final byte ST_MENUOPEN = 30;

	protected static final byte ST_MENU = 2;

	protected static final byte ST_NEWGAME = 28;
	
	protected static final byte ST_FINISHGAME = 29;
	
	protected static final byte ST_CHOOSEGAME = 29;

	protected static final byte ST_MIDMENU = 3;

	protected static final byte ST_SETUP = 4;

	protected static final byte ST_HELP = 5;

	protected static final byte ST_ABOUT = 6;

	protected static final byte ST_PLAY = 7;

	protected static final byte ST_OVER = 8;

	protected static final byte ST_PAUSE = 9;

	protected static final byte ST_START_EFFECT = 13;

	protected static final byte ST_PASS_EFFECT = 14;

	protected static final byte ST_READY = 15;

	protected static final byte ST_PASS_GAME = 16;

	protected static final byte ST_QUIT = 17;

	protected static final byte ST_M = -5;

	protected static final byte ST_SP = -4;

	protected static final byte ST_CP = -3;

	protected static final byte ST_ISSOUND = -2;
	
	protected static final byte ST_READ = 27;

	protected static final byte ST_GAMEQUITFAIL = 33;

	protected static final byte ST_SAVE = 12;
	
	protected static final byte ST_MOREGAME = 115;

	static Game me;

	/**
	 * SYS_INFO means a banner is on screen. While it is, key and touch input go to
	 * systemStateCtrl.
	 */
	static byte systemState;

	/**
	 * Indexes infoX. It runs 0 to 3, waits at 3 until input moves it to 4, and then runs to 8,
	 * where the banner closes.
	 */
	public static byte infoTime;

	static final byte SYS_NULL = 0;

	static final byte SYS_INFO = 1;

	/**
	 * Horizontal offsets for the banner's slide, added to the centre x of 240. They give x
	 * positions 480, 360, 300, 240, 180, 120, 0 and -240, so the banner comes in from the right
	 * edge, stops in the centre and leaves to the left.
	 */
	int infoX[] = { (Game.SCREEN_WIDTH - 240), (Game.SCREEN_WIDTH - 360), (Game.SCREEN_WIDTH - 420), 0, (Game.SCREEN_WIDTH - 540), (Game.SCREEN_WIDTH - 600),
			(Game.SCREEN_WIDTH - 720), (Game.SCREEN_WIDTH - 960) };

	static char infoStr[][][];

	static String infoStr2;

	protected static final byte ST_SMSSHOP = 59;

	protected static final byte ST_SMSSHOPDOING = 60;

	protected static final byte ST_SMSSHOPALREADY = 61;

	protected static final byte ST_SMSSHOPFINSH = 62;

	protected static final byte ST_PP = 99;

	static boolean keyPressed;

	// 游戏初始化
	public Game() {
		me = this;
		engine = new Engine();
	}

	// 绘制
	public void paint() {

		gameTime++;
		// The flash is drawn before the state's screen, on every state.
		Engine.drawScreenFlash();
		switch (gameStatus) {

		case ST_LOADOPEN:
			GameUI.drawCleanScreen(0);
			GameUI.drawLoad(GameMap.setOffX, GameMap.setOffY);
			break;

		case ST_CP:
			GameUI.drawLogo(ST_CP);
			break;

		case ST_SP:
			GameUI.drawLogo(ST_SP);
			break;

		case ST_LOAD:
			GameUI.drawCleanScreen(0);
			GameUI.drawLoad(GameMap.setOffX, GameMap.setOffY);
			break;

		case ST_M:
			GameUI.drawLogo(ST_M);
			break;

		case ST_MOREGAME:
			GameUI.moreGameDraw(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_MENU:
			GameUI.drawCleanScreen(0);
			GameUI.drawMenu();
			break;
		case ST_CHOOSEGAME:
			GameUI.drawCleanScreen(0);
			GameUI.drawChooseGame();
			break;
		case ST_MENUOPEN:
			GameUI.drawCleanScreen(0);
			GameUI.drawMenuOpen();
			break;
		case ST_MIDMENU:
			engine.drawGame();
			GameUI.drawMidMenu();
			break;
		case ST_HELP:
			GameUI.drawCleanScreen(0);
			GameUI.drawHelpGame();
			break;
		case ST_ABOUT:
			GameUI.drawCleanScreen(0);
			GameUI.drawAboutGame();
			break;
		case ST_SETUP:
			GameUI.drawCleanScreen(0);
			break;
		// Game logic is stepped only here, once per drawn frame, so play speed depends on the
		// frame rate.
		case ST_PLAY:
			engine.runGame();
			engine.drawGame();
			break;
		case ST_OVER:
			GameUI.drawCleanScreen(0);
			GameUI.drawOver(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_QUIT:
			GameUI.drawCleanScreen(0);
			GameUI.drawQiut(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_PAUSE:
			pauseDraw();
			break;
		case ST_READY:
			GameUI.drawReady();
			engine.drawGame();
			break;
		case ST_PASS_GAME:
			GameUI.drawCleanScreen(0);
			GameUI.drawPassGame();
			break;
		case ST_PASS_EFFECT:
			GameUI.drawPassEffect();
			break;
		case ST_START_EFFECT:
			engine.drawGame();
			GameUI.drawStartEffect();
			break;

		case ST_SMSSHOP:
			GameUI.drawShop();
			break;

		case ST_SMSSHOPDOING:
			GameUI.drawShopDoing();
			break;

		case ST_SMSSHOPALREADY:
			GameUI.drawShopAlready();
			break;

		case ST_SMSSHOPFINSH:
			GameUI.drawShopFinsh();
			break;
		}

		// The banner is drawn on top of every state's screen except the pause screen.
		if (gameStatus != Game.ST_PAUSE) {
			systemStateDraw();
		}
	}

	/**
	 * Maps the number keys 5, 6, 4, 8 and 2 to OK, right, left, down and up. Any other code is
	 * returned unchanged.
	 */
	public static int getKey(int keyState) {
		int key = keyState;
		switch (keyState) {
		case KEY_OK:
		case KEY_5:
			key = KEY_OK;
			break;
		case KEY_RIGHT:
		case KEY_6:
			key = KEY_RIGHT;
			break;
		case KEY_LEFT:
		case KEY_4:
			key = KEY_LEFT;
			break;
		case KEY_DOWN:
		case KEY_8:
			key = KEY_DOWN;
			break;
		case KEY_UP:
		case KEY_2:
			key = KEY_UP;
			break;
		}
		return key;
	}

	// 游戏中按键
	public static void keyPressed(int keyCode) {
		int key = getKey(keyCode);
		// While paused, any key resumes the game and is consumed.
		if (gameStatus == Game.ST_PAUSE) {
			pauseCtrl(key);
			return;
		}
		// An open banner takes the key. It only moves the banner on when it is resting in the
		// centre.
		if (systemStateCtrl(key)) {
			return;
		}
		if (key == KEY_OK || key == KEY_LS) {
			confirmKey = true;
		}
		keyPressed = true;
		// Only the main menu and the more-games screen react to keys.
		switch (gameStatus) {
		case ST_MENU:
			GameUI.ctrlMenu(key);
			break;
		case ST_MOREGAME:
			GameUI.moreGameCtrl(key);
			break;
		}
	}

	public void keyReleased(int keyCode) {
		// The flags are cleared on the release of any key, not just the key that set them.
		keyPressed = false;
		confirmKey = false;
		switch (gameStatus) {
		case Game.ST_PLAY:

			break;
		}

	}

	/**
	 * Every state change clears confirmKey and GameUI.index, so a key held down or a menu
	 * selection does not carry over to the new screen.
	 */
	public static void setST(byte t) {
		lastStatus = gameStatus;
		gameStatus = t;
		confirmKey = false;
		GameUI.index = 0;
	}

	private void systemStateDraw() {
		switch (systemState) {
		case SYS_NULL:
			break;
		case SYS_INFO:
			drawInfo(GameMap.setOffX, GameMap.setOffY, GameMap.L_TALK);
			break;
		}
	}

	/**
	 * Returns true whenever a banner is open, so the caller drops the input. Input has an effect
	 * only at infoTime 3. There it moves the banner to 4 and starts its exit.
	 */
	private static boolean systemStateCtrl(int key) {
		switch (systemState) {
		case SYS_NULL:
			return false;
		case SYS_INFO:
			if (infoTime == 3) {
				infoTime = 4;
			}
			break;
		}
		return true;
	}

	/**
	 * Only str[0] is shown. A null or empty array throws. A new call restarts the slide from step
	 * 0.
	 */
	public static void setInfo(String str[]) {
		infoTime = 0;
		infoStr2 = str[0];
		systemState = SYS_INFO;
	}

	/**
	 * Draws image 57 and then the text at the current slide x, centred at y 427, which is half of
	 * 854. The image sits 12 pixels lower than the text.
	 */
	public void drawInfo(int x, int y, int layer) {
		if (infoStr2 != null) {
			Tools.addImage(57, x + 240 + infoX[infoTime], y + 427 + 12, Tools.HCENTER_VCENTER, Tools.TRANS_NONE, layer);
			GameUI.drawString(infoStr2, x + 240 + infoX[infoTime], y + 427, 25, 0xffffff, layer, 10, Tools.HCENTER_VCENTER, 25, 20);
			// The banner holds in the centre at step 3 until systemStateCtrl moves it on.
			if (infoTime != 3) {
				infoTime++;
			}
			// After step 7 is drawn, infoTime reaches 8, which is infoX.length, and the banner
			// closes before the index can go out of range.
			if (infoTime == infoX.length) {
				systemState = SYS_NULL;
			}
		}
	}

	static void chooseCtrl(int key) {
		switch (key) {
		case KEY_RS:
			systemState = SYS_NULL;
			break;
		case KEY_OK:
		case KEY_LS:
			systemState = SYS_NULL;
			break;
		}
	}

	// 当应用程序显示在屏幕之前
	public static void showNotify() {
		// Only states above zero that are not already paused are paused. The logo and load-opening
		// states are negative and are left alone. The state is saved in pauseSt.
		if (gameStatus > 0 && gameStatus != Game.ST_PAUSE && gameStatus != Game.ST_PP) {
			pauseSt = gameStatus;
			gameStatus = Game.ST_PAUSE;
		}
		if (gameStatus == Game.ST_PP) {
			Sound.resume();
		}
	}

	// 当应用程序呼出在屏幕时
	public void hideNotify() {
		Sound.pause();
	}

	/**
	 * Draws image 76 at the screen offset, then two centred lines of text around y 427.
	 */
	void pauseDraw() {
		Tools.addImage(76, GameMap.setOffX, GameMap.setOffY, Tools.LEFT_TOP, Tools.TRANS_NONE, 0);
		Tools.addString("游戏暂停", GameMap.setOffX + 240, GameMap.setOffY + 427 - 10, Tools.HCENTER_TOP, -1, 1, 24, 20);
		Tools.addString("点击屏幕继续", GameMap.setOffX + 240, GameMap.setOffY + 427 + 20, Tools.HCENTER_TOP, -1, 1, 24, 20);

	}
	
	/**
	 * Any key returns to the saved state and resumes the sound.
	 */
	static void pauseCtrl(int key) {
			gameStatus = pauseSt;
			Sound.resume();
		confirmKey = false;
	}

	public void touch(int x, int y, int motion) {
		// A touch acts like OK for the banner. While the banner is open the touch is consumed.
		if (systemStateCtrl(KEY_OK)) {
			return;
		}

		switch (gameStatus) {
		case ST_PLAY:
			engine.ctrl(x, y, motion);
			break;
		default:
			switch (motion) {
			case Game.MOTION_DOWN:
				px = x;
				py = y;
				ButtonManager.downButton(x, y);
				break;
			case Game.MOTION_MOVE:
				ButtonManager.moveButton(x, y);
				break;
			case Game.MOTION_UP:
				ButtonManager.touchButton(x, y);
				break;
			}
			break;

		}

	}

}
