package com.draratra.XingXing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's part under Robolectric: starts GMIDlet as the launcher does, paints a frame every
 * 50 ms through GameCanvas.paint (Robolectric's SurfaceHolder gives no canvas), and passes on
 * touches, keys, leaving the app and dialog answers.
 */
class Phone {
	ActivityController<GMIDlet> controller;
	GameCanvas canvas;
	Bitmap screen;
	private Toast lastToast;

	/** Starts the app as a new process would: the game's static state is set back first. */
	Phone start() {
		// Statics outlive an activity in the same JVM, so each start sets them back.
		Game.gameStatus = Game.ST_SP;
		Game.systemState = Game.SYS_NULL;
		GameUI.logoIndex = 0;
		GameUI.menuIndex = 0;
		GameUI.midY = -200;
		GameUI.shopDoingX = -300;
		GameUI.shop2 = GameUI.shop3 = 0;
		BaoShiManager.gameRank = 0;
		BaoShiManager.highScore = BaoShiManager.curScore = 0;
		BaoShiManager.bombIndex = 5;
		BaoShiManager.gameSatae = 0;
		Engine.loadCompleted = false;
		Effect.effect.clear();
		Sound.curMusic = -1;
		Tools.removeAllImage();
		// Robolectric's MediaPlayer needs media info for each source; each gets 1000 ms and no
		// prepare delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(GMIDlet.class, launch).setup();
		// The first child of the content view is the canvas onCreate set.
		canvas = (GameCanvas) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// Sized from the display metrics onCreate read.
		screen = Bitmap.createBitmap(GMIDlet.screenWidth, GMIDlet.screenHeight, Bitmap.Config.ARGB_8888);
		return this;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Cleared to black each frame, so no pixel from an earlier frame is counted.
			screen.eraseColor(Color.BLACK);
			canvas.paint(new Canvas(screen));
			// Runs work posted to the main thread, such as toasts and dialogs.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Engine's loads run on a real Timer, so frames take real time.
				Thread.sleep(Game.sleepTime);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Paints until the condition holds, at most max frames; true if it does. */
	boolean until(BooleanSupplier done, int max) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			frames(1);
		}
		return done.getAsBoolean();
	}

	int pixel(int x, int y) {
		return screen.getPixel(x, y);
	}

	/** A touch down and up at game coordinates. */
	void touch(int x, int y) {
		motion(MotionEvent.ACTION_DOWN, x, y);
		motion(MotionEvent.ACTION_UP, x, y);
	}

	private void motion(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Game coordinates times GameCanvas's scale give the view pixels a real touch would have.
		MotionEvent e = MotionEvent.obtain(now, now, action, x * GameCanvas.scaleWidthPercent,
				y * GameCanvas.scaleHeightPercent, 0);
		canvas.onTouch(canvas, e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void key(int code) {
		canvas.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		canvas.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** The app leaves the screen and comes back, with the surface change Android then reports. */
	void back() {
		controller.pause().stop();
		controller.restart().resume();
		// Robolectric reports no surface change on return, so it is passed on here by hand.
		canvas.surfaceChanged(canvas.getHolder(), PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
	}

	/** Answers the dialog that shows; false if none does. */
	boolean dialog(boolean yes) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) {
			return false;
		}
		d.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** The text of a toast shown since the last call, or null. */
	String newToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null || t == lastToast) {
			return null;
		}
		lastToast = t;
		return ShadowToast.getTextOfLatestToast();
	}

	void save(String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
