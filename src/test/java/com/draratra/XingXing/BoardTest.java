/*
 * Checks BaoShiManager's board rules on a bare instance, with no activity or canvas. Each case is
 * a board drawn as text: put writes colours into a row, and row reads a row back, with digits for
 * colours and '.' for -1. tap stands for a player's tap, in which checkClear takes in the group
 * and checkAll acts on it.
 */
package com.draratra.XingXing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board's rules: groups, sugar, gravity, closing columns, the lightning's clear, the top row. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	private BaoShiManager board;

	@Before
	public void setUp() {
		// These fields are static and outlive a single test, so each is set back before the board
		// is built.
		Sound.isSoundOk = false;
		Effect.effect.clear();
		BaoShiManager.goodIndex = 0;
		board = new BaoShiManager();
		board.initStarData();
	}

	/** Colours of one row, '.' for an empty cell. */
	private void put(int row, String cells) {
		for (int j = 0; j < cells.length(); j++) {
			// Only as many columns as the string has are written, from column 0, so put(10,
			// "1.......") sets column 0 to 1 and empties the other seven.
			board.star[row][j].color = cells.charAt(j) == '.' ? -1 : cells.charAt(j) - '0';
		}
	}

	private String row(int row) {
		StringBuilder b = new StringBuilder();
		for (Star s : board.star[row]) {
			b.append(s.color == -1 ? '.' : (char) ('0' + s.color));
		}
		return b.toString();
	}

	private boolean hasEffect(int type) {
		for (Object e : Effect.effect) {
			if (((int[]) e)[Effect.EFFECT_TYPE] == type) {
				return true;
			}
		}
		return false;
	}

	private void tap(int row, int col) {
		board.checkClear(row, col);
		board.checkAll();
	}

	@Test
	public void groupsUnderThreeStayAndLargerOnesClearWithTheirBonus() {
		// Taps fill the two queues in turn, and each queue has its own copy of the rules.
		for (int queue = 0; queue < 2; queue++) {
			setUp();
			board.vecState = queue;
			put(11, "00123123");
			tap(11, 0);
			assertEquals("00123123", row(11));
			assertTrue(board.vecStar.isEmpty() && board.vecStar2.isEmpty());

			put(10, "1.......");
			put(11, "11023123");
			// The 1s at (10,0), (11,0) and (11,1) make a group of three, so all three clear, the
			// rest of row 11 stays in place and no bonus is given.
			tap(11, 1);
			assertEquals("........", row(10));
			assertEquals("..023123", row(11));
			assertEquals(0, BaoShiManager.goodIndex);

			put(9, "2.......");
			put(10, "2.......");
			put(11, "22012312");
			short time = BaoShiManager.nextTime;
			// Four 2s are tapped from the top cell, so the group is found from any of its cells,
			// and four cells add 5 to nextTime.
			tap(9, 0);
			assertEquals("..012312", row(11));
			assertEquals(time + 5, BaoShiManager.nextTime);

			for (int size = 4; size <= 7; size++) {
				BaoShiManager.goodIndex = 0;
				put(11, "33333333".substring(0, size) + "1212".substring(0, 8 - size));
				tap(11, 0);
				// goodId is the group size less 4, capped at 3, so sizes 4, 5, 6 and 7 give 0, 1,
				// 2 and 3; only a group of seven earns 40 rather than 15.
				assertEquals(Math.min(size - 4, 3), BaoShiManager.goodId);
				assertEquals(size == 7 ? 40 : 15, BaoShiManager.goodIndex);
			}
		}
	}

	@Test
	public void sugarJoinsOnlyAGroupOfThreeFromAboveAndIsCollected() {
		for (int queue = 0; queue < 2; queue++) {
			setUp();
			board.vecState = queue;
			put(10, ".6......");
			put(11, "00123123");
			tap(11, 0);
			assertEquals(".6......", row(10));

			put(10, "..6.....");
			put(11, "00023123");
			tap(11, 0);
			assertEquals("........", row(10));
			assertEquals("...23123", row(11));
			assertTrue(hasEffect(Effect.EFFECT_运动飛向一個點));

			Effect.effect.clear();
			put(10, ".6......");
			put(11, "00123123");
			// addClear fills the queue without checkClear's search. Two 0s and the sugar above
			// them make only two of one colour, so checkAll clears none of them and adds no
			// effect.
			board.addClear(board.star[11][0]);
			board.addClear(board.star[11][1]);
			board.addClear(board.star[10][1]);
			board.checkAll();
			assertEquals(".6......", row(10));
			assertEquals("00123123", row(11));
			assertTrue(Effect.effect.isEmpty());
		}
	}

	@Test
	public void cellsFallToTheLowestEmptyCellAndEmptyColumnsCloseTowardTheNearerSide() {
		put(9, "1.2.....");
		put(11, "..3.....");
		board.checkDown(false);
		assertEquals("........", row(9));
		assertEquals("..2.....", row(10));
		assertEquals("1.3.....", row(11));

		board.initStarData();
		put(11, "01.345.1");
		board.checkLeftRight();
		// Column 2 lies in the left half, so columns 0 and 1 move right into it; column 6 lies in
		// the right half, so column 7 moves left.
		assertEquals(".013451.", row(11));
	}

	@Test
	public void randomClearTakesTheCountOrEverythingWhenFewerRemain() {
		for (int i = 0; i < 12; i++) {
			put(i, "01230123");
		}
		board.randomClear(5);
		// 96 cells less the 5 taken.
		assertEquals(91, board.getAllStar());

		board.initStarData();
		put(11, "1.6.2...");
		board.randomClear(5);
		assertEquals(0, board.getAllStar());
		assertTrue(hasEffect(Effect.EFFECT_运动飛向一個點));
	}

	@Test
	public void aTopRowCellCosts30HpAndEndsTheGameAtZero() {
		board.initStarMove();
		board.setGameState(BaoShiManager.STATE_游戏中);
		BaoShiManager.sugerIndex = 1;
		BaoShiManager.hp = BaoShiManager.hpMax = 30;
		put(0, "12121212");
		put(1, "21212121");
		board.runBaoShiManager();
		assertEquals(0, BaoShiManager.hp);
		assertEquals("........", row(0));
		// Reaching 0 hp does not end the game in the same run; the second run, finding the top row
		// full again, does.
		assertEquals(BaoShiManager.STATE_游戏中, BaoShiManager.gameSatae);

		put(0, "12121212");
		put(1, "21212121");
		board.runBaoShiManager();
		assertEquals(BaoShiManager.STATE_游戏失败, BaoShiManager.gameSatae);
	}
}
