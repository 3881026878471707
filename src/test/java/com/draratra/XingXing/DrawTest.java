/*
 * Checks the Tools draw queue by painting it into a 200x200 bitmap and counting the pixels that
 * are no longer black. setUp resets Tools.max_obj and GameMap's offset before each test. Each test
 * then adds items, calls drawAll once and reads the bitmap.
 */
package com.draratra.XingXing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Text split into lines, the draw queue's order by level, and what the queue draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {
	private static final String TEXT = "0123456789abcdefghijKLMNO";
	/** A free image slot: the game's own art takes 0 to 113. */
	private static final int IMG = 140;

	private Tools tools;
	private final Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

	@Before
	public void setUp() {
		Tools.max_obj = 0;
		GameMap.setOff(0, 0);
		tools = new Tools(new View(RuntimeEnvironment.getApplication()));
		screen.eraseColor(Color.BLACK);
	}

	private void draw() {
		tools.drawAll(new Canvas(screen), new Paint());
	}

	/** How many pixels of the rectangle are not black. */
	private int lit(int x, int y, int w, int h) {
		int n = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				n += screen.getPixel(i, j) != Color.BLACK ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void textIsCutIntoLinesWithTheLastOneShort() {
		assertArrayEquals(new String[] { "0123456789", "abcdefghij", "KLMNO" }, GameUI.changeString(TEXT, 10));
		assertEquals(0, GameUI.changeString("", 10).length);

		// The text makes three lines from (40, 100), 35 apart, so the third line, "KLMNO", sits at
		// 100 + 2 × 35 = 170.
		assertEquals(3, GameUI.drawString(TEXT, 40, 100, 35, 0xffffff, 0, 10, (byte) 0, 30, 25));
		assertEquals("KLMNO", Tools.str[Tools.drawObj[2]]);
		assertEquals(170, Tools.y[Tools.drawObj[2]]);
		// Empty text still counts as one line drawn, though changeString gives none.
		assertEquals(1, GameUI.drawString("", 40, 100, 35, 0xffffff, 0, 10, (byte) 0, 30, 25));
	}

	@Test
	public void sortDrawsLowerLevelsFirstAndKeepsTheOrderWithinALevel() {
		int[] levels = { 300, 0, 100, 0, 300 };
		for (int i = 0; i < levels.length; i++) {
			Tools.addRect(i, 0, 10, 10, true, (byte) 0, 0, levels[i]);
		}
		Tools.sort();
		int[] order = new int[levels.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = Tools.x[Tools.drawObj[i]];
		}
		// The order is levels 0, 0, 100, 300, 300, and each tie keeps the order it was added in: 1
		// before 3, and 0 before 4.
		assertArrayEquals(new int[] { 1, 3, 2, 0, 4 }, order);
	}

	@Test
	public void anImageFlippedHalfAroundIsAnchoredWithItsOwnWidthAndHeight() {
		Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		Tools.imgs[IMG] = wide;
		Tools.addImage(IMG, 100, 100, Tools.HCENTER_VCENTER, Tools.TRANS_CENTER, 0);
		draw();
		// Centred at (100, 100), the 40x20 image must cover x 80 to 119 and y 90 to 109 exactly
		// and light nothing else, so its width and height are not swapped.
		assertEquals(40 * 20, lit(80, 90, 40, 20));
		assertEquals(40 * 20, lit(0, 0, 200, 200));
	}

	@Test
	public void outlinesAndFadesKeepTheColourAndAlphaAskedFor() {
		Tools.addColorString("WWW", 20, 20, Tools.LEFT_TOP, 0x008000, 0x008000, 0);
		Tools.setAlpha(50);
		Tools.addRect(150, 150, 10, 10, true, Tools.LEFT_TOP, 0xffffff, 0);
		draw();
		// Text and outline are both 0x008000, which has no red, so no pixel of the text area may
		// show red.
		assertTrue(lit(0, 0, 120, 100) > 0);
		for (int i = 0; i < 120; i++) {
			for (int j = 0; j < 100; j++) {
				assertEquals(0, Color.red(screen.getPixel(i, j)));
			}
		}
		int faded = Color.red(screen.getPixel(155, 155));
		// A white rectangle at alpha 50 over black must come out only partly lit, with its red
		// between 100 and 160.
		assertTrue(faded > 100 && faded < 160);
	}

	@Test
	public void anItemLeftOffScreenTakesItsEffectsWithIt() {
		// The scale goes with the next item, which lies off screen at x 1000. The second rectangle
		// must still fill its full 50x50, so the skipped item's scale does not pass on to it.
		Tools.setScale(0, 0, 50, 50);
		Tools.addRect(1000, 100, 50, 50, true, Tools.LEFT_TOP, 0xffffff, 0);
		Tools.addRect(100, 100, 50, 50, true, Tools.LEFT_TOP, 0xffffff, 0);
		draw();
		assertEquals(50 * 50, lit(100, 100, 50, 50));
	}

	@Test
	public void aCharGridIsDrawnRowByRow() {
		Tools.addChars(new char[][] { "AB".toCharArray(), "CD".toCharArray(), "EF".toCharArray() },
				10, 10, 30, 40, 2, Tools.LEFT_TOP, 0);
		draw();
		assertTrue(lit(10, 10, 30, 30) > 0);
		assertTrue(lit(40, 50, 30, 30) > 0);
		// Columns are 30 apart and rows 40 apart, so the second row's D is at (40, 50). Nothing
		// shows from y 90 down, where a third row would start.
		assertEquals(0, lit(0, 90, 200, 110));
	}
}
