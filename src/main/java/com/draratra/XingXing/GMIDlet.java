package com.draratra.XingXing;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The start activity: its content is the game's GameCanvas. The manifest's theme makes it full
 * screen with no title bar.
 */
public class GMIDlet extends Activity {

	static GMIDlet me;

	static int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a static field so code without a reference to the activity can still reach it.
		me = this;
		// GameCanvas scales the 480x854 game to this size, so it is read before the canvas is made.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		GameCanvas canvas = new GameCanvas(this);
		setContentView(canvas);
		canvas.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the app comes through here; JobsTest expects ST_PAUSE with the music stopped.
		Game.me.hideNotify();
	}

	// Exit: the quit screen (drawQiut) ends the process.
	static void exitGame() {
		Game.setST(Game.ST_QUIT);
	}
}
