package com.draratra.XingXing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as a player would, with Robolectric as the phone: run it with
 * mvn -q test -Dtest=Launch -Dsteps="w80 240,400" [-Dshot=target/screen.png]. Steps, space
 * separated: wN paints N frames; X,Y touches there (game coordinates); kN presses Android key
 * code N; back leaves the app and returns; yes or no answers the dialog. A line is printed after
 * each step, and the last frame is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void play() throws Exception {
		Phone phone = new Phone().start();
		print(phone, "start");
		// With no steps given, 80 frames are painted.
		for (String step : System.getProperty("steps", "w80").trim().split("\\s+")) {
			if (step.startsWith("w")) {
				// A wait also reports each change of screen on the frame it happens.
				int frames = Integer.parseInt(step.substring(1));
				for (int i = 1; i <= frames; i++) {
					byte status = Game.gameStatus;
					phone.frames(1);
					// The last frame is left to the step's own line below.
					if (status != Game.gameStatus && i < frames) {
						print(phone, step + " frame " + i);
					}
				}
			} else if (step.startsWith("k")) {
				phone.key(Integer.parseInt(step.substring(1)));
			} else if (step.equals("back")) {
				phone.back();
			} else if (step.equals("yes") || step.equals("no")) {
				phone.dialog(step.equals("yes"));
			} else {
				// Any other step is read as X,Y; text that is not two integers throws here.
				String[] xy = step.split(",");
				phone.touch(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			}
			print(phone, step);
		}
		// With no shot given, the frame goes to target/screen.png.
		phone.save(System.getProperty("shot", "target/screen.png"));
	}

	private static void print(Phone phone, String step) {
		// Each toast is printed once: newToast gives null for one already shown.
		String toast = phone.newToast();
		System.out.println(step + ": status " + Game.gameStatus + ", board " + BaoShiManager.gameSatae
				+ ", score " + BaoShiManager.curScore + ", best " + BaoShiManager.highScore
				+ ", bombs " + BaoShiManager.bombIndex + ", sugar " + BaoShiManager.sugerIndex
				+ ", rank " + BaoShiManager.gameRank + ", hp " + BaoShiManager.hp
				+ ", armour " + GameUI.shop2 + ", power " + GameUI.shop3
				+ ", music " + (Sound.isSoundOk ? "on" : "off")
				+ (toast != null ? ", toast " + toast : ""));
	}
}
