package com.draratra.XingXing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Round trips of the saves are played in JobsTest; this is the first start, with no saves. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	@Test
	public void aMissingRecordReadsFalseAndLeavesTheValues() {
		// Record keeps its saves through an activity, so it needs one.
		Record.activity = Robolectric.buildActivity(Activity.class).setup().get();
		BaoShiManager.gameRank = 4;
		// Written then deleted, so record 1 is surely missing.
		Record.writeDB(1);
		Record.deleteDB(1);
		BaoShiManager.gameRank = 9;
		GameUI.shop2 = 1;
		// Missing records read false and leave the values in memory as they were.
		assertFalse(Record.readDB(1));
		Record.readSmsDB();
		assertEquals(9, BaoShiManager.gameRank);
		assertEquals(1, GameUI.shop2);
	}
}
