package com.draratra.XingXing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text split into lines, and the draw queue's order by level. */
@RunWith(RobolectricTestRunner.class)
public class DrawTest {
	private static final String TEXT = "0123456789abcdefghijKLMNO";

	@Before
	public void setUp() {
		Tools.max_obj = 0;
	}

	@Test
	public void textIsCutIntoLinesWithTheLastOneShort() {
		assertArrayEquals(new String[] { "0123456789", "abcdefghij", "KLMNO" }, GameUI.changeString(TEXT, 10));
		assertEquals(0, GameUI.changeString("", 10).length);

		assertEquals(3, GameUI.drawString(TEXT, 40, 100, 35, 0xffffff, 0, 10, (byte) 0, 30, 25));
		assertEquals("KLMNO", Tools.str[Tools.drawObj[2]]);
		assertEquals(170, Tools.y[Tools.drawObj[2]]);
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
		assertArrayEquals(new int[] { 1, 3, 2, 0, 4 }, order);
	}
}
