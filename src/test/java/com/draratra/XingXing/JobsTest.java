/*
 * Plays the whole app through Phone, which launches GMIDlet anew in each test by way of toTitle,
 * toMenu or toPlay. Tests move between screens with touches at game coordinates. They wait on
 * Game.gameStatus or BaoShiManager.gameSatae with until, which paints frames until the condition
 * holds or the frame limit runs out. Board cells, scores and saves are set or read straight
 * through the static fields of BaoShiManager, GameUI and Record. Records written before a
 * Phone.start can be read back after it.
 */
package com.draratra.XingXing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test a job, played as the player would: through GMIDlet, its GameCanvas and touches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	private final Phone phone = new Phone();

	/**
	 * Phone.start sets the game's static state back and launches GMIDlet, and loading is given up
	 * to 150 frames to reach the title.
	 */
	private void toTitle() {
		phone.start();
		assertTrue(phone.until(() -> Game.gameStatus == Game.ST_MENUOPEN, 150));
	}

	private void toMenu() {
		toTitle();
		// A touch in the middle of the 480x854 screen; any touch on the title opens the menu.
		phone.touch(240, 427);
		assertEquals(Game.ST_MENU, Game.gameStatus);
		phone.frames(1);
	}

	/** Start game from the menu, then wait until the board is in play. */
	private void toPlay() {
		toMenu();
		phone.touch(240, 370);
		assertEquals(Game.ST_LOAD, Game.gameStatus);
		assertTrue(phone.until(() -> Game.gameStatus == Game.ST_PLAY, 80));
		// The screen turns to ST_PLAY first, and the board reaches STATE_游戏中 only later.
		assertTrue(phone.until(() -> BaoShiManager.gameSatae == BaoShiManager.STATE_游戏中, 300));
	}

	private static Star[][] board() {
		return BaoShiManager.me.star;
	}

	@Test
	public void startLoadsArtAndSoundThenShowsTheTitleWithMusic() {
		phone.start();
		assertEquals(Game.ST_SP, Game.gameStatus);
		assertTrue(phone.until(() -> Game.gameStatus == Game.ST_CP, 40));
		assertTrue(phone.until(() -> Game.gameStatus == Game.ST_MENUOPEN, 120));
		for (int i = 2; i < 114; i++) {
			assertNotNull("image " + i, Tools.getImage(i));
		}
		assertEquals(10, Sound.soundPoolMap.size());
		assertTrue(Sound.sndPlayer.isPlaying());
		phone.frames(1);
		// One painted frame puts the title on the bitmap, and the logo's colour at (100, 160)
		// shows it was drawn.
		assertEquals(0xffffca28, phone.pixel(100, 160)); // the title's logo
	}

	@Test
	public void anyTouchOnTheTitleOpensTheMenu() {
		toTitle();
		phone.touch(100, 100);
		assertEquals(Game.ST_MENU, Game.gameStatus);
	}

	@Test
	public void menuHelpAboutMusicAndOkKeyStartAtTheSavedRank() {
		toMenu();
		phone.touch(240, 450);
		assertEquals(Game.ST_HELP, Game.gameStatus);
		phone.frames(1);
		phone.touch(57, 43);
		assertEquals(Game.ST_MENU, Game.gameStatus);
		phone.touch(240, 530);
		assertEquals(Game.ST_ABOUT, Game.gameStatus);
		phone.frames(1);
		phone.touch(57, 43);
		assertEquals(Game.ST_MENU, Game.gameStatus);

		// The music button toggles: the first touch turns sound off and stops the player, and the
		// second turns both back on.
		phone.touch(420, 787);
		assertFalse(Sound.isSoundOk);
		assertFalse(Sound.sndPlayer.isPlaying());
		phone.touch(420, 787);
		assertTrue(Sound.isSoundOk);
		assertTrue(Sound.sndPlayer.isPlaying());

		BaoShiManager.gameRank = 3;
		Record.writeDB(1);
		// Rank 3 is saved in record 1 and then zeroed in memory, so the rank after the OK key can
		// only come from the save; the level is then rank + 1.
		BaoShiManager.gameRank = 0;
		MediaPlayer menuMusic = Sound.sndPlayer;
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Game.ST_LOAD, Game.gameStatus);
		assertTrue(phone.until(() -> Game.gameStatus == Game.ST_PLAY, 80));
		// By the time play has loaded, the menu's player has been released, not only paused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuMusic).getState());
		assertEquals(3, BaoShiManager.gameRank);
		assertEquals(4, BaoShiManager.level);
		assertEquals(5, BaoShiManager.sugerIndex);
	}

	@Test
	public void exitShowsTheQuitScreen() {
		toMenu();
		phone.touch(240, 610);
		// drawQiut ends the process after 11 frames, so no frame is painted here.
		assertEquals(Game.ST_QUIT, Game.gameStatus);
	}

	@Test
	public void tappingAGroupOfThreeClearsItAndScores() {
		toPlay();
		Star[][] s = board();
		// Three 0s sit at the bottom left under 1, 2 and 3, and the touch at (30, 764) lands on
		// cell (11, 0).
		int[] bottom = { 0, 0, 0, 1, 2, 3, 1, 2 };
		for (int j = 0; j < 8; j++) {
			s[11][j].color = bottom[j];
		}
		for (int j = 0; j < 3; j++) {
			s[10][j].color = j + 1;
		}
		int time = BaoShiManager.nextTime;
		phone.touch(30, 764);
		phone.frames(1);
		// The group of three adds at least 4 to the timer, and the 0s are gone from the three
		// bottom cells, whatever has taken their place.
		assertTrue(BaoShiManager.nextTime >= time + 4);
		for (int j = 0; j < 3; j++) {
			assertNotEquals(0, s[11][j].color);
		}
		// Points reach the score only when their effect lands, frames later; the best score,
		// starting at 0, follows it.
		assertTrue(phone.until(() -> BaoShiManager.curScore > 0, 40));
		assertEquals(BaoShiManager.curScore, BaoShiManager.highScore);
	}

	@Test
	public void lightningUsesABombAndSavesOnlyWhileBombsRemain() {
		toPlay();
		// The lightning button is at (75, 66). The 5 bombs Phone.start gives drop to 4, and record
		// 0 holds 4 when read back.
		phone.touch(75, 66);
		assertTrue(phone.until(() -> BaoShiManager.bombIndex == 4, 20));
		BaoShiManager.bombIndex = 0;
		Record.readDB(0);
		assertEquals(4, BaoShiManager.bombIndex);

		BaoShiManager.bombIndex = 0;
		phone.touch(75, 66);
		phone.frames(10);
		assertEquals(0, BaoShiManager.bombIndex);
		// With no bombs, the touch takes none and starts no EFFECT_运动带多图 effect.
		for (Object e : Effect.effect) {
			assertNotEquals(Effect.EFFECT_运动带多图, ((int[]) e)[Effect.EFFECT_TYPE]);
		}
	}

	@Test
	public void winningThenNextLevelSavesTheRankAndLoadsIt() {
		toPlay();
		// With no sugar left, the level is won; the end screen's counters run up to the score and
		// to level + 1 before it is touched.
		BaoShiManager.sugerIndex = 0;
		assertTrue(phone.until(() -> BaoShiManager.gameSatae == BaoShiManager.STATE_游戏过关, 30));
		assertTrue(phone.until(() -> BaoShiManager.finshScore == BaoShiManager.curScore
				&& BaoShiManager.finshSuger == BaoShiManager.level + 1, 60));
		// On the win screen this touch loads the next level, with rank 1 saved to record 1 and
		// level 2.
		phone.touch(345, 688);
		assertEquals(Game.ST_LOAD, Game.gameStatus);
		assertTrue(phone.until(() -> Game.gameStatus == Game.ST_PLAY, 80));
		assertEquals(1, BaoShiManager.gameRank);
		assertEquals(2, BaoShiManager.level);
		BaoShiManager.gameRank = 0;
		Record.readDB(1);
		assertEquals(1, BaoShiManager.gameRank);
	}

	@Test
	public void losingAtHpZeroThenRetryStartsAgainAtRankZero() {
		toPlay();
		BaoShiManager.gameRank = 2;
		Record.writeDB(1);
		BaoShiManager.hp = 30;
		Star[][] s = board();
		// A cell in row 0 of column 3, over one in row 1, costs all 30 hp on the next frame and is
		// removed. Play goes on until a second such cell appears.
		s[1][3].color = 2;
		s[0][3].color = 1;
		phone.frames(1);
		assertEquals(0, BaoShiManager.hp);
		assertEquals(-1, s[0][3].color);
		assertEquals(BaoShiManager.STATE_游戏中, BaoShiManager.gameSatae);
		s[1][3].color = 2;
		s[0][3].color = 1;
		phone.frames(1);
		assertEquals(BaoShiManager.STATE_游戏失败, BaoShiManager.gameSatae);
		assertTrue(phone.until(() -> BaoShiManager.failScore == BaoShiManager.curScore
				&& BaoShiManager.failSuger == BaoShiManager.level + 1 - BaoShiManager.sugerIndex, 60));
		// After a loss the same spot retries: the board goes back to STATE_游戏初始介绍关卡 with rank 0,
		// and record 1 is deleted.
		phone.touch(345, 688);
		assertEquals(Game.ST_PLAY, Game.gameStatus);
		assertEquals(BaoShiManager.STATE_游戏初始介绍关卡, BaoShiManager.gameSatae);
		assertEquals(1000, BaoShiManager.failScale);
		assertEquals(0, BaoShiManager.failScore);
		assertEquals(0, BaoShiManager.gameRank);
		assertFalse(Record.readDB(1));
	}

	@Test
	public void pauseMenuTogglesMusicOpensShopResumesAndAsksBeforeTheMenu() {
		toPlay();
		phone.touch(430, 25);
		assertEquals(Game.ST_MIDMENU, Game.gameStatus);
		phone.frames(6);
		// On the pause panel, (409, 81) toggles the music, (409, 216) opens the shop, and (120,
		// 738) leaves the shop for play.
		phone.touch(409, 81);
		assertFalse(Sound.isSoundOk);
		phone.touch(409, 81);
		assertTrue(Sound.isSoundOk);
		phone.touch(409, 216);
		assertEquals(Game.ST_SMSSHOP, Game.gameStatus);
		phone.frames(1);
		phone.touch(120, 738);
		assertEquals(Game.ST_PLAY, Game.gameStatus);

		phone.touch(430, 25);
		phone.frames(6);
		phone.touch(100, 600);
		assertEquals(Game.ST_PLAY, Game.gameStatus);

		phone.touch(430, 25);
		phone.frames(6);
		phone.touch(409, 351);
		// The menu button asks first. No keeps the pause menu, while the same button answered yes
		// goes to the main menu.
		assertTrue(phone.dialog(false));
		assertEquals(Game.ST_MIDMENU, Game.gameStatus);
		phone.touch(409, 351);
		assertTrue(phone.dialog(true));
		assertEquals(Game.ST_MENU, Game.gameStatus);
	}

	@Test
	public void shopPurchasesAreUnpaidUnlessPaidThenRaiseAndSaveWhatWasBought() {
		toPlay();
		// The volume slider of the setup screen, dragged, leaves the panel's buttons in place.
		Game.setST(Game.ST_SETUP);
		Game.me.touch(420, 450, Game.MOTION_DOWN);
		Game.me.touch(300, 450, Game.MOTION_MOVE);
		Game.setST(Game.ST_PLAY);
		phone.touch(430, 25);
		phone.frames(6);
		phone.touch(409, 216);
		phone.frames(1);
		// This picks the first item, and buy is at (357, 738); (145, 455) then confirms on the
		// next screen.
		phone.touch(107, 315);
		phone.touch(357, 738);
		assertEquals(Game.ST_SMSSHOPDOING, Game.gameStatus);
		phone.frames(6);
		phone.touch(145, 455);
		// With no answer set, the purchase fails, the toast reports it and the 5 bombs stay.
		assertEquals("购买道具：[超级闪电] 失败！", phone.newToast());
		assertEquals(5, BaoShiManager.bombIndex);

		// Answering 1, paid, holds for the next purchase only: bombs go from 5 to 10 and are saved
		// in record 0.
		GameInterface.answerNextPurchase(1);
		phone.touch(145, 455);
		assertEquals("购买道具：[超级闪电] 成功！", phone.newToast());
		assertEquals(10, BaoShiManager.bombIndex);
		BaoShiManager.bombIndex = 0;
		Record.readDB(0);
		assertEquals(10, BaoShiManager.bombIndex);

		phone.touch(338, 455);
		assertEquals(Game.ST_SMSSHOP, Game.gameStatus);
		// The second item raises shop2 to 1 and sets hp to 900, and the third item, at (398, 315),
		// raises shop3.
		phone.touch(251, 315);
		phone.touch(357, 738);
		GameInterface.answerNextPurchase(1);
		phone.touch(145, 455);
		assertEquals(1, GameUI.shop2);
		assertEquals(900, BaoShiManager.hp);
		phone.touch(338, 455);
		phone.touch(398, 315);
		phone.touch(357, 738);
		GameInterface.answerNextPurchase(1);
		phone.touch(145, 455);
		assertEquals(1, GameUI.shop3);
		GameUI.shop2 = GameUI.shop3 = 0;
		// Each paid purchase saves shop2 and shop3, so zeroing them and reading the record brings
		// back 1 and 1.
		Record.readSmsDB();
		assertEquals(1, GameUI.shop2);
		assertEquals(1, GameUI.shop3);

		phone.touch(338, 455);
		// With shop3 at 3, buy shows ST_SMSSHOPALREADY instead of the confirm screen, and that
		// screen returns to the shop by itself.
		GameUI.shop3 = 3;
		phone.touch(357, 738);
		assertEquals(Game.ST_SMSSHOPALREADY, Game.gameStatus);
		assertTrue(phone.until(() -> Game.gameStatus == Game.ST_SMSSHOP, 20));
		phone.touch(120, 738);
		assertEquals(Game.ST_PLAY, Game.gameStatus);
	}

	@Test
	public void savesSurviveARestart() {
		toMenu();
		BaoShiManager.highScore = 1234;
		BaoShiManager.bombIndex = 7;
		BaoShiManager.gameRank = 4;
		GameUI.shop2 = 2;
		GameUI.shop3 = 1;
		Record.writeDB(0);
		Record.writeDB(1);
		Record.writeSmsDB();

		// toPlay restarts through Phone.start, which zeroes these fields in memory, so the values
		// seen here come from the saves. The current score is not among them and starts at 0.
		toPlay();
		assertEquals(1234, BaoShiManager.highScore);
		assertEquals(0, BaoShiManager.curScore);
		assertEquals(7, BaoShiManager.bombIndex);
		assertEquals(4, BaoShiManager.gameRank);
		assertEquals(2, GameUI.shop2);
		assertEquals(1, GameUI.shop3);
		assertEquals(90, BaoShiManager.hpMax);
	}

	@Test
	public void leavingPausesMusicAndTheGameUntilATouchOrKey() {
		toPlay();
		assertTrue(Sound.sndPlayer.isPlaying());
		// back pauses and stops the activity, then restarts it. The game stays on ST_PAUSE with
		// the music stopped until a touch or the OK key.
		phone.back();
		assertEquals(Game.ST_PAUSE, Game.gameStatus);
		assertFalse(Sound.sndPlayer.isPlaying());
		phone.frames(1);
		phone.touch(200, 400);
		assertEquals(Game.ST_PLAY, Game.gameStatus);
		assertTrue(Sound.sndPlayer.isPlaying());

		phone.back();
		assertEquals(Game.ST_PAUSE, Game.gameStatus);
		phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Game.ST_PLAY, Game.gameStatus);
	}

	@Test
	public void hudShowsTheTimerBarAndTheHpGaugeOnceRowTwoFills() {
		toPlay();
		phone.frames(1);
		// The timer bar starts at x 5 and would be 470 wide at nextTime 100. Three pixels inside
		// its end are green, and three past it are dark.
		int end = 5 + BaoShiManager.nextTime * 470 / 100;
		assertEquals(0xff00e676, phone.pixel(end - 3, 809));
		assertEquals(0xff212121, phone.pixel(end + 3, 809));
		assertNotEquals(0xffd50000, phone.pixel(395, 125));

		Star[][] s = board();
		// This fills column 0 from row 2 down, alternating 1 and 2 so that no two neighbours in it
		// match.
		for (int i = 2; i < 12; i++) {
			s[i][0].color = i % 2 + 1;
		}
		phone.frames(1);
		assertEquals(0xffd50000, phone.pixel(395, 125));
	}

	@Test
	public void endScreensOpenTheShopGoToTheMenuAndEndTheGameAfterRank50() {
		toMenu();
		// The board is empty with rank 2 saved, and each end screen is set straight onto the play
		// screen with its counters already at their final values.
		BaoShiManager.me.initStarData();
		BaoShiManager.gameRank = 2;
		Record.writeDB(1);
		Game.setST(Game.ST_PLAY);

		BaoShiManager.me.setGameState(BaoShiManager.STATE_游戏过关);
		BaoShiManager.finshScore = BaoShiManager.curScore;
		BaoShiManager.finshSuger = BaoShiManager.level + 1;
		// (387, 608) opens the shop from the win screen, and (120, 738) leaves it for play again.
		phone.touch(387, 608);
		assertEquals(Game.ST_SMSSHOP, Game.gameStatus);
		phone.frames(1);
		phone.touch(120, 738);
		assertEquals(Game.ST_PLAY, Game.gameStatus);
		// The menu button zeroes the rank in memory but leaves record 1 at 2 after a win; after a
		// loss, the same button deletes the record.
		phone.touch(142, 688);
		assertEquals(Game.ST_MENU, Game.gameStatus);
		assertEquals(0, BaoShiManager.gameRank);
		assertTrue(Record.readDB(1));
		assertEquals(2, BaoShiManager.gameRank);

		Game.setST(Game.ST_PLAY);
		BaoShiManager.me.setGameState(BaoShiManager.STATE_游戏失败);
		BaoShiManager.failScore = BaoShiManager.curScore;
		BaoShiManager.failSuger = BaoShiManager.level + 1 - BaoShiManager.sugerIndex;
		phone.touch(387, 608);
		assertEquals(Game.ST_SMSSHOP, Game.gameStatus);
		phone.frames(1);
		phone.touch(120, 738);
		phone.touch(142, 688);
		assertEquals(Game.ST_MENU, Game.gameStatus);
		assertEquals(0, BaoShiManager.gameRank);
		assertFalse(Record.readDB(1));

		Game.setST(Game.ST_PLAY);
		BaoShiManager.gameRank = 50;
		BaoShiManager.me.setGameState(BaoShiManager.STATE_游戏过关);
		BaoShiManager.finshScore = BaoShiManager.curScore;
		BaoShiManager.finshSuger = BaoShiManager.level + 1;
		// A win at rank 50, then a touch, leads to ST_PASS_GAME, which returns to the menu by
		// itself within 40 frames.
		phone.touch(240, 300);
		assertEquals(Game.ST_PASS_GAME, Game.gameStatus);
		assertTrue(phone.until(() -> Game.gameStatus == Game.ST_MENU, 40));
	}
}
