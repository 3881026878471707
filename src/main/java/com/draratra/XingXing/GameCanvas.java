/*
 * Shows the game on an Android SurfaceView and runs its frame loop on its own thread. The thread
 * starts when the surface is created and is stopped and joined when the surface is destroyed. Each
 * pass waits until at least Game.sleepTime ms have passed since the last frame, locks the canvas,
 * clears it to black, scales it to the 480 by 854 logical screen, and lets Game and Tools draw.
 * Touch coordinates are divided by the same scale factors before they go to Game, and keys are
 * mapped to Game's key codes.
 */
package com.draratra.XingXing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class GameCanvas extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, Runnable {

	Paint paint;

	Tools tools;

	Game game;

	long frameTime; // 距上一帧的时间
	long lastTime; // 最后时间
	long curTime = 0; // 当前的时间
	long delay = 0;
	long lastDelay = 0;
	Thread thread;
	SurfaceHolder sh;
	/**
	 * volatile because surfaceDestroyed writes it on the UI thread and the drawing thread reads
	 * it. Setting it to false ends the loop.
	 */
	volatile boolean isViewOn;
	static float scaleWidthPercent, scaleHeightPercent;

	public GameCanvas(Context context) {
		super(context);
		setKeepScreenOn(true);
		setFocusable(true);
		setOnTouchListener(this);
		sh = this.getHolder();
		sh.addCallback(this);
		paint = new Paint();
		game = new Game();
		init(game, context);
		// The ratio of the device size to the 480 by 854 logical size. For example, 720 by 1280
		// gives 1.5 on both axes.
		scaleWidthPercent = GMIDlet.screenWidth / (float) Game.SCREEN_WIDTH;
		scaleHeightPercent = GMIDlet.screenHeight / (float) Game.SCREEN_HEIGHT;
	}

	public void init(Game game, Context context) {
		tools = new Tools(this);
		Sound.initSound(context);
		Record.initDB();
		Sound.loadSE();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		thread = new Thread(this);
		isViewOn = true;
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Game.showNotify();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		isViewOn = false;
		// The surface goes away when this returns, so the drawing thread must have stopped.
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	public void paint(Canvas g) {
		// Scaling is skipped when the device already matches the logical size.
		if (scaleWidthPercent != 1 || scaleHeightPercent != 1) {
			g.scale(scaleWidthPercent, scaleHeightPercent);
		}
		// Limits drawing to the logical screen area after scaling.
		g.clipRect(0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, Region.Op.REPLACE);
		game.paint();
		tools.drawAll(g, paint);
	}

	@Override
	public void run() {
		Canvas g = null;
		while (isViewOn) {
			try {
				curTime = System.currentTimeMillis();
				frameTime = curTime - lastTime;
				lastTime = curTime;// 保存最后一次时间
				// Pacing. If 30 ms have passed and sleepTime is 50, the thread sleeps 20 ms and
				// lastTime moves on by 20 to match. On the first pass lastTime is 0, so there is
				// no sleep.
				if (frameTime < Game.sleepTime) {
					Thread.sleep(Game.sleepTime - frameTime);
					lastTime += Game.sleepTime - frameTime;
				}
				lastDelay = delay;
				delay = lastTime;
				g = sh.lockCanvas();
				g.drawColor(Color.BLACK);
				// Locked on the holder so that other code locking the same holder cannot run while
				// the frame is drawn.
				synchronized (sh) {
					paint(g);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// If lockCanvas returned null, the exception from drawColor is printed and there
				// is nothing to unlock.
				if (g != null)
					sh.unlockCanvasAndPost(g);
			}

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isOK = true;
		// Converts to logical coordinates. At a scale of 1.5, a touch at (360, 640) becomes (240,
		// 426).
		int x = (int) (event.getX() / scaleWidthPercent);
		int y = (int) (event.getY() / scaleHeightPercent);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			game.touch(x, y, Game.MOTION_DOWN);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			game.touch(x, y, Game.MOTION_UP);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			game.touch(x, y, Game.MOTION_MOVE);
		} else {
			// Any other action, such as a cancel, is not handled and returns false.
			isOK = false;
		}
		return isOK;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Android key code is mapped here first, and Game.keyPressed then maps it again
		// through Game.getKey.
		Game.keyPressed(getKey(keyCode));
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		game.keyReleased(getKey(keyCode));
		return super.onKeyUp(keyCode, event);


	}

	/**
	 * Maps the D-pad keys and KEYCODE_0 to Game's codes. Any other Android key code is passed
	 * through unchanged.
	 */
	public int getKey(int key) {
		int keyCode = key;
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_UP:
			keyCode = Game.KEY_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyCode = Game.KEY_DOWN;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyCode = Game.KEY_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyCode = Game.KEY_RIGHT;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyCode = Game.KEY_OK;
			break;
		case KeyEvent.KEYCODE_0:
			keyCode = Game.KEY_0;
			break;
		}
		return keyCode;
	}
}
