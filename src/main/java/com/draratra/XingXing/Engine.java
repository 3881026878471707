/*
 * Runs one level of the gem game and the screen effects drawn over it. The constructor needs
 * Game.me already set, and it creates the GameMap and the BaoShiManager that every later call
 * works on. Game's frame loop calls runGame and drawGame, and touch input arrives through ctrl.
 * sourceManager shows the loading screen, then on a one-shot Timer thread sets up the chosen level
 * or loads the menu images, and after that moves Game to the state the caller asked for. Shake and
 * flash are static counters that tick down once per drawn frame.
 */
package com.draratra.XingXing;

import java.util.Timer;
import java.util.TimerTask;

//游戏基本
public final class Engine  {

	static BaoShiManager cm;

	static GameMap map;

	public static Engine me;

	public static int posX;
	public static int posY;

	/**
	 * Zero means no shake. A positive value is the number of frames left, and screenShake counts
	 * it down by one each frame. A negative value is never counted down, so the screen shakes
	 * until something sets it back to zero.
	 */
	static int shakeTime;

	public static int money;

	static boolean isToPoint = false;

	/**
	 * Holds twice the requested number of flashes. drawScreenFlash counts it down and draws the
	 * overlay only on odd values. A negative value is never counted down.
	 */
	static byte screenFlashTime = 0;
	static int screenFlashColor = 0;
	/**
	 * Number of pixels the screen moves each frame while shaking. The sign of the move flips with
	 * the parity of Game.gameTime.
	 */
	static int shakeWave = 2;

	static byte record = -1;

	static final byte SM_INIT1 = 0;

	static final byte SM_INIT2 = 1;

	static final byte SM_INIT3 = 2;

	static final byte SM_INIT4 = 3;

	static final byte SM_INIT5 = 4;

	static final byte SM_INIT6 = 5;

	static final byte SM_INIT7 = 6;

	static final byte SM_INIT8 = 7;

	static final byte SM_INIT9 = 8;

	static final byte SM_INIT10 = 9;

	static final byte SM_INIT11 = 10;

	static final byte SM_INIT12 = 11;

	static final byte SM_INIT13 = 12;

	static final byte SM_INIT14 = 13;

	static final byte SM_INIT15 = 14;

	static final byte SM_INIT16 = 15;

	static final byte SM_INIT17 = 16;

	static final byte SM_INIT18 = 17;

	static final byte SM_INIT19 = 18;

	static final byte SM_INIT20 = 19;

	static final byte SM_MENU = 20;

	static final byte SM_GAMETOMENU = 21;

	/**
	 * The state Game switches to when a level load finishes. It is written on the caller's thread
	 * and read by the Timer job.
	 */
	private byte nextState;

	/**
	 * False from the time sourceManager schedules a job until that job has run. It is set back to
	 * true even when the job throws.
	 */
	static boolean loadCompleted;

	Game canvas;

	// 游戏初始化
	public Engine() {
		// Game's constructor sets Game.me before it builds this Engine, so canvas is non-null
		// here.
		me = this;
		canvas = Game.me;
		map = new GameMap(this, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		cm = new BaoShiManager();
	}

	/**
	 * Resets money to zero and then sets up the manager for ranks 1 to 20. Any other rank only
	 * resets money.
	 */
	static void initGame(int rank) {
		money = 0;
		switch (rank) {
		case 1:
			cm.initBaoShiManager(1);
			break;
		case 2:
			cm.initBaoShiManager(2);
			break;
		case 3:
			cm.initBaoShiManager(3);
			break;
		case 4:
			cm.initBaoShiManager(4);
			break;
		case 5:
			cm.initBaoShiManager(5);
			break;
		case 6:
			cm.initBaoShiManager(6);
			break;
		case 7:
			cm.initBaoShiManager(7);
			break;
		case 8:
			cm.initBaoShiManager(8);
			break;
		case 9:
			cm.initBaoShiManager(9);
			break;
		case 10:
			cm.initBaoShiManager(10);
			break;
		case 11:
			cm.initBaoShiManager(11);
			break;
		case 12:
			cm.initBaoShiManager(12);
			break;
		case 13:
			cm.initBaoShiManager(13);
			break;
		case 14:
			cm.initBaoShiManager(14);
			break;
		case 15:
			cm.initBaoShiManager(15);
			break;
		case 16:
			cm.initBaoShiManager(16);
			break;
		case 17:
			cm.initBaoShiManager(17);
			break;
		case 18:
			cm.initBaoShiManager(18);
			break;
		case 19:
			cm.initBaoShiManager(19);
			break;
		case 20:
			cm.initBaoShiManager(20);
			break;
		}

	}



	void loadInitRes(int part) {
		switch (part) {
		case 0:
			break;
		}
	}

	// 运行游戏
	public void runGame() {
		cm.runBaoShiManager();
	}

	// 绘制游戏
	public void drawGame() {

		// screenShake runs after this frame's drawing calls, so the offset it changes is seen by
		// the drawing that comes after it.
		cm.drawBaoShiManager();

		screenShake();
	}


	// 控制游戏
	public void ctrl(int x, int y, int motion) {
		// A move is ignored. Only a press and a release reach the manager, in that order for each
		// touch.
		switch (motion) {
		case Game.MOTION_DOWN:

			cm.onTouchBaoShiManger(x, y);
			break;

		case Game.MOTION_UP:

			cm.onUpCardManger(x, y);
			break;
		case Game.MOTION_MOVE:
			break;
		}
	}

	/**
	 * Called once per frame before the state's own drawing. For example, setScreenFlash(3, c)
	 * stores 6, and the frames then see 5, 4, 3, 2, 1, 0. The overlay is drawn on 5, 3 and 1,
	 * which gives three flashes in six frames.
	 */
	static void drawScreenFlash() {
		if (screenFlashTime != 0) {
			if (screenFlashTime > 0) {
				screenFlashTime--;
			}
			if (screenFlashTime % 2 != 0) {
				Tools.addRect(GameMap.setOffX, GameMap.setOffY, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, true, Tools.LEFT_TOP, screenFlashColor, GameMap.L_MASK);
			}
		}
	}

	/**
	 * time is doubled and stored in a byte, so it fits only up to 63. color picks one of six
	 * entries, 0 to 5, and any other index throws ArrayIndexOutOfBoundsException.
	 */
	static void setScreenFlash(int time, int color) {
		final int colorType[] = { 0xffffff, 0xff0000, 0x0000ff, 0xffff00, 0x00ff00, 0 };
		screenFlashTime = (byte) (time * 2);
		screenFlashColor = colorType[color];
	}

	static void screenShake() {
		if (shakeTime != 0) {
			if (shakeTime > 0) {
				shakeTime--;
			}
			// gameTime goes up once per paint, so the offset moves +2 on one frame and -2 on the
			// next. Over each pair of frames the net movement is zero, and the screen jitters in
			// place instead of drifting.
			GameMap.setOffX += Game.gameTime % 2 == 0 ? shakeWave : -shakeWave;
			GameMap.setOffY += Game.gameTime % 2 == 0 ? shakeWave : -shakeWave;
		}
	}

	/**
	 * Gives the same per-frame sign that screenShake applies, so other drawing code can follow the
	 * shake.
	 */
	public static int getShakeY() {
		return Game.gameTime % 2 == 0 ? shakeWave : -shakeWave;
	}

	// 转关初始化
	public void initRank() {
		System.out.println("关卡载入完成！");
	}

	/**
	 * The state is set to ST_LOAD before the job is scheduled, so the loading screen shows during
	 * the 2000 ms delay. loadIndex is reset for that screen, and nextState is stored for the job
	 * to use when it finishes.
	 */
	public void sourceManager(byte type, byte state) {
		Game.setST(Game.ST_LOAD);
		GameUI.loadIndex = 0;
		nextState = state;
		sourceManager(type);
	}

	public void sourceManager(final byte type) {
		loadCompleted = false;
		// Each call makes a new Timer whose thread runs the load job once, 2000 ms later, off the
		// drawing thread, and then ends; loadCompleted stays false until the job ends.
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				try {
					switch (type) {
					case SM_INIT1:
						SM_Init();
						// This case sets up the level from BaoShiManager.gameRank and does not go
						// through initGame, so money is not reset here.
						cm.initBaoShiManager(BaoShiManager.gameRank);
						Game.setST(nextState);
						break;

					case SM_INIT2:
						SM_Init();
						initGame(2);
						Game.setST(nextState);
						break;
					case SM_INIT3:
						SM_Init();
						initGame(3);
						Game.setST(nextState);
						break;
					case SM_INIT4:
						SM_Init();
						initGame(4);
						Game.setST(nextState);
						break;
					case SM_INIT5:
						SM_Init();
						initGame(5);
						Game.setST(nextState);
						break;
					case SM_INIT6:
						SM_Init();
						initGame(6);
						Game.setST(nextState);
						break;
					case SM_INIT7:
						SM_Init();
						initGame(7);
						Game.setST(nextState);
						break;
					case SM_INIT8:
						SM_Init();
						initGame(8);
						Game.setST(nextState);
						break;
					case SM_INIT9:
						SM_Init();
						initGame(9);
						Game.setST(nextState);
						break;
					case SM_INIT10:
						SM_Init();
						initGame(10);
						Game.setST(nextState);
						break;
					case SM_INIT11:
						SM_Init();
						initGame(11);
						Game.setST(nextState);
						break;
					case SM_INIT12:
						SM_Init();
						initGame(12);
						Game.setST(nextState);
						break;
					case SM_INIT13:
						SM_Init();
						initGame(13);
						Game.setST(nextState);
						break;
					case SM_INIT14:
						SM_Init();
						initGame(14);
						Game.setST(nextState);
						break;
					case SM_INIT15:
						SM_Init();
						initGame(15);
						Game.setST(nextState);
						break;
					case SM_INIT16:
						SM_Init();
						initGame(16);
						Game.setST(nextState);
						break;
					case SM_INIT17:
						SM_Init();
						initGame(17);
						Game.setST(nextState);
						break;
					case SM_INIT18:
						SM_Init();
						initGame(18);
						Game.setST(nextState);
						break;
					case SM_INIT19:
						SM_Init();
						initGame(19);
						Game.setST(nextState);
						break;
					case SM_INIT20:
						SM_Init();
						initGame(20);
						Game.setST(nextState);
						break;
					// The two menu cases do not call Game.setST, so the state stays at whatever it
					// was before the job ran.
					case SM_MENU:
						SM_MENU();
						break;
					case SM_GAMETOMENU:
						SM_GameToMenu();
						break;
					}

				} catch (Exception e) {
					// An exception in the job is printed and does not stop it. The state change
					// for the level is skipped, but loadCompleted is still set below.
					e.printStackTrace();
				}
				loadCompleted = true;
				// The job runs once, so its Timer's thread ends with it.
				timer.cancel();
			}
		};
		timer.schedule(timerTask, 2000);
	}



	public void SM_Init() {

	}

	public void SM_MENU() {
		// Loads images 0 to 113 through Tools, one call per index.
		for (int i = 0; i < 114; i++) {
			Tools.loadImages(i);
		}
	}

	public void SM_GameToMenu() {
		// 游戏退回菜单的处理

	}


}
