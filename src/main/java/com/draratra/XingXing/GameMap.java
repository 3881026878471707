/*
 * Keeps the camera offset (setOffX, setOffY) that turns map coordinates into screen coordinates,
 * in static fields that other code reads directly. adjustScreen snaps the offset straight to a
 * followed point minus adjustX/adjustY. moveSrceen steps toward that same target by at most
 * SCEEN_MOVE per call, which gives a gradual pan. Both clamp the result into 0..(map size − screen
 * size), and when the map is smaller than the screen they set a negative offset that centres it.
 */
package com.draratra.XingXing;

public final class GameMap {
	public static int mapW = 480;
	public static int mapH = 320;
	static boolean isMoveScreen;// 是否移动地图
	public static byte SCEEN_MOVE = 10;
	static Engine engine;

	/**
	 * Screen-space point where the followed position should end up; at the default 0 the target
	 * lands on the top-left edge.
	 */
	int adjustX;
	int adjustY;
	private int screenWidth;// 屏幕宽
	private int screenHeight;// 屏幕高
	/**
	 * Static, so every instance shares one offset; the constructor resets it to 0,0.
	 */
	public static int setOffX;// 地图移动的x
	public static int setOffY;// 地图移动的y

	public static final short L_BG = 0;// 背景的，含地图上的建筑物，天空，静态鱼运动
	public static final short L_ROLE = 1000;// 角色，怪物，守护、NPC等部分
	public static final short L_EFECT = 2000;// 特效部分，如攻击效果，剑气等
	public static final short L_FG = 3000;
	public static final short L_MASK = 5000;// 角色全黑，或者只露出头像,全灰,上移动，或者下移动
	/**
	 * Layer values do not rise in declaration order: L_INFO (12000) is above L_INTERFACE (10000)
	 * and L_TALK (11000).
	 */
	public static final short L_INFO = 12000;
	public static final short L_INTERFACE = 10000;// 游戏界面，人物管理，分身管理，技能管理
	public static final short L_TALK = 11000;
	public static final short L_MAX = 20000;

	public GameMap(Engine en, int sw, int sh) {
		this.screenWidth = sw;
		this.screenHeight = sh;
		setOff(0, 0);
		engine = en;
	}

	public void free() {

		System.gc();

	}

	public void drawMapBG() {

	}

	public static void setOff(int x, int y) {
		setOffX = x;
		setOffY = y;
	}

	/**
	 * Example: mapW 480, screenWidth 320, x 400, adjustX 160 gives 240, which is clamped to 480 −
	 * 320 = 160; a map 240 wide instead gives (240 − 320) / 2 = −40, centring it.
	 */
	public void adjustScreen(int x, int y) {
		setOffX = (short) (x - adjustX);// 根据人物确定移动屏幕

		setOffX = (short) Math.max(setOffX, 0);

		if (mapW >= screenWidth) {
			setOffX = (short) Math.min(setOffX, mapW - screenWidth);

		} else {
			setOffX = (mapW - screenWidth) / 2;
		}
		setOffY = (short) (y - adjustY);// 根据人物确定移动屏幕
		setOffY = (short) Math.max(setOffY, 0);

		if (mapH >= screenHeight) {
			setOffY = (short) Math.min(setOffY, mapH - screenHeight);
		} else {
			setOffY = (mapH - screenHeight) / 2;
		}
	}

	// 移动地图
	public void moveSrceen(int x, int y) {
		// The distance d = x − setOffX − adjustX moves by SCEEN_MOVE while larger, then snaps:
		// from 0 toward 35 it goes 10, 20, 30, then 35.
		if (Math.abs(x - setOffX - adjustX) > SCEEN_MOVE) {
			// Only reached when |d| > SCEEN_MOVE, so this test just picks the direction of d.
			if (x - setOffX - adjustX >= SCEEN_MOVE) {
				setOffX += SCEEN_MOVE;
			} else {
				setOffX -= SCEEN_MOVE;
			}
		} else {
			setOffX = (short) (x - adjustX);// 根据地图定位用角色中心点的地图坐标-屏幕中心点(平移提示)
		}
		setOffX = (short) Math.max(setOffX, 0);

		if (mapW >= screenWidth) {
			setOffX = (short) Math.min(setOffX, mapW - screenWidth);
		} else {
			setOffX = (mapW - screenWidth) / 2;
		}

		// Same stepping and clamping as X, using the height values.
		if (Math.abs(y - setOffY - adjustY) > SCEEN_MOVE) {
			if (y - setOffY - adjustY >= SCEEN_MOVE) {
				setOffY += SCEEN_MOVE;
			} else {
				setOffY -= SCEEN_MOVE;
			}
		} else {
			setOffY = (short) (y - adjustY);// 根据地图定位用角色中心点的地图坐标-屏幕中心点(平移提示)
		}
		setOffY = (short) Math.max(setOffY, 0);

		if (mapH >= screenHeight) {
			setOffY = (short) Math.min(setOffY, mapH - screenHeight);
		} else {
			setOffY = (mapH - screenHeight) / 2;
		}
	}

}
