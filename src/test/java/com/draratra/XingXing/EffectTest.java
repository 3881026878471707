/*
 * Runs effects through Effect.runEfect until the list is empty, then checks what they changed on
 * arrival: points added to the score, sugar taken off, or an image's lifetime.
 */
package com.draratra.XingXing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {

	@Before
	public void setUp() {
		Sound.isSoundOk = false;
		Effect.effect.clear();
	}

	private static void runUntilDone() {
		for (int i = 0; i < 100 && !Effect.effect.isEmpty(); i++) {
			Effect.runEfect();
		}
		assertTrue(Effect.effect.isEmpty());
	}

	private static void points(int number) {
		Effect.addEffect(5, 19, 100, 500, 4, 15, 15, 0, 30, 28, 0, 0, 100, 240, 70, number);
	}

	@Test
	public void landingPointsAreMultipliedByTheTimerAndRaiseOnlyALowerBestScore() {
		BaoShiManager.curScore = 0;
		BaoShiManager.highScore = 25;
		BaoShiManager.nextTime = 65;
		points(10);
		runUntilDone();
		// Ten points land as 30 with nextTime 65 and as 10 with nextTime 20. The best score rises
		// from 25 to 30, then stays when the current score is lower.
		assertEquals(30, BaoShiManager.curScore);
		assertEquals(30, BaoShiManager.highScore);

		BaoShiManager.curScore = 0;
		BaoShiManager.nextTime = 20;
		points(10);
		runUntilDone();
		assertEquals(10, BaoShiManager.curScore);
		assertEquals(30, BaoShiManager.highScore);
	}

	@Test
	public void eachSugarArrivingLowersTheSugarLeftButNotBelowZero() {
		BaoShiManager.sugerIndex = 1;
		Effect.addEffect(4, 27, 100, 500, 4, 15, 15, 10, 368, 69, 0, 0, 100);
		Effect.addEffect(4, 27, 300, 600, 4, 15, 15, 10, 368, 69, 0, 0, 100);
		runUntilDone();
		// Two sugars arrive with only one left, and the count stops at 0.
		assertEquals(0, BaoShiManager.sugerIndex);
	}

	@Test
	public void anImageEffectGivenOnlyItsLoopsShowsForThatManyTicks() {
		Effect.addEffect(0, 19, 100, 100, 3, 0);
		Effect.runEfect();
		Effect.runEfect();
		// With three loops, the effect is still there after two ticks and gone after the third.
		assertEquals(1, Effect.effect.size());
		Effect.runEfect();
		assertTrue(Effect.effect.isEmpty());
	}
}
