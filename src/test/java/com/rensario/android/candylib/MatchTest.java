/*
 * Plays the match rules through the Game helper and checks MatchEngine and NinjaSoccer state. It
 * covers choosing a mode and kicking off, steering and kicking with flings, goals and the restart,
 * the win and loss at full time, and card hands. Tests set the ball's position, speed and heading
 * directly and advance the match one step at a time. The private helpers at the end build shots
 * and finger drags and sum a side's rows.
 */
package com.rensario.android.candylib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.rensario.android.ninjasoccer_f.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {
	@Test
	public void choosingAModeStartsARoundThatKicksOffOnHoldAndRelease() throws Exception {
		Game game = Game.match("5 a side");
		// Screen mode 2 is the match, as Phone's report also treats it, and this mode name gives
		// five player slots.
		assertEquals(2, NinjaSoccer.screenMode);
		assertEquals(5, MatchEngine.playerSlots);
		assertEquals(35, MatchEngine.slotXOffsets[0][0]);
		// Holding only arms the kickoff, with the stage still 0; the release is what moves the
		// stage to 2.
		game.touch(MotionEvent.ACTION_DOWN, 0, 0);
		game.steps(1);
		assertEquals(1, Game.engine("kickoffFlag"));
		assertEquals(0, MatchEngine.gameStage);
		game.touch(MotionEvent.ACTION_UP, 0, 0);
		game.steps(1);
		assertEquals(2, MatchEngine.gameStage);

		Game.match("11 a side");
		assertEquals(11, MatchEngine.playerSlots);
	}

	@Test
	public void flingsAcrossTheRowsSteerAndFlingsAlongThemKick() throws Exception {
		Game game = Game.kickedOff();
		// A drag in x moves side 0's rows without turning any; the later drag in y turns them.
		fling(game, 100, 0);
		assertNotEquals(0, rows(MatchEngine.slotPositions[0]));
		assertEquals(0, rows(MatchEngine.slotAngles[0]));
		fling(game, 0, -150);
		assertNotEquals(0, rows(MatchEngine.slotAngles[0]));
	}

	@Test
	public void inTheDefaultControlsAFlickShootsTheBallItMeets() throws Exception {
		Game game = Game.kickedOff();
		assertEquals(1, NinjaSoccer.controlMode);
		// at rest, just ahead of the middle row's first player
		MatchEngine.ballXs[0] = 122;
		MatchEngine.ballYs[0] = 100;
		MatchEngine.ballSpeeds[0] = 0;
		// A downward drag over the ball at rest at (122, 100) must give it speed.
		fling(game, 0, 150);
		assertNotEquals(0, MatchEngine.ballSpeeds[0]);
	}

	@Test
	public void aGoalScoresAndRestartsFromTheCentre() throws Exception {
		Game game = Game.kickedOff();
		// ball 0 heads along +x from the kickoff: put it past the computer's keeper
		MatchEngine.ballXs[0] = 460;
		MatchEngine.ballYs[0] = 130;
		MatchEngine.ballSpeeds[0] = 40;
		// One step at speed 40 carries the ball from x 460 into the goal, giving one goal and 500
		// points.
		game.steps(1);
		assertEquals(1, MatchEngine.goalsScored[0]);
		assertEquals(500, Game.engine("score"));
		game.activity.gameView.refresh();
		Game.idle();
		// The goal vibrates the phone for 100 ms once the HUD refresh has run and the main thread
		// has idled.
		assertEquals(100, shadowOf((Vibrator)game.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(0, MatchEngine.gameStage);
		// After 66 steps the computer has kicked off; the x check allows 1 pixel either way.
		game.steps(66);
		assertEquals(2, MatchEngine.gameStage);
		// kicked off by the computer, two pixels its side of the centre, then rolled
		assertEquals(238, MatchEngine.ballXs[0], 1);
		assertEquals(160, MatchEngine.ballYs[0]);
	}

	@Test
	public void aWinWhenTimeRunsOutGivesTheBonusALevelCardsAndTheHighScore() throws Exception {
		Game game = Game.kickedOff();
		MatchEngine.goalsScored[0] = 1;
		int cards = NinjaSoccer.cardCounts[0];
		Game.engine("matchTimer", 1);
		game.steps(1);
		assertEquals(2, MatchEngine.gameOver);
		assertEquals(10000, Game.engine("bonusPoints"));
		assertEquals(1, NinjaSoccer.teamLevels[0][1]);
		assertEquals(1, NinjaSoccer.teamLevels[0][0]);
		// The win adds 2 cards, and the 10000 bonus becomes the first high score.
		assertEquals(cards + 2, NinjaSoccer.cardCounts[0]);
		assertEquals(10000, NinjaSoccer.highScores[0]);
		assertEquals(game.activity.getString(R.string.new_high_score, 10000),
				shadowOf(game.dialog()).getTitle());
	}

	@Test
	public void onlyAShotIntoTheMouthScoresAndTheGoalWallKeepsTheGoalShut() throws Exception {
		Game game = Game.kickedOff();
		// Heading 0 from y 60 misses the mouth: no goal, only 20 points.
		shot(game, 0, 460, 60);
		assertEquals(0, MatchEngine.goalsScored[0]);
		assertEquals(20, Game.engine("score"));
		// With side 0's card state at 5 and its timer at 100, the heading-180 shot from (20, 130)
		// scores nothing; with the state cleared to 0, the same shot gives goalsScored[1] its
		// goal.
		MatchEngine.cardState[0] = 5;
		MatchEngine.cardTimers[0] = 100;
		shot(game, 180, 20, 130);
		assertEquals(0, MatchEngine.goalsScored[1]);
		MatchEngine.cardState[0] = 0;
		shot(game, 180, 20, 130);
		assertEquals(1, MatchEngine.goalsScored[1]);
	}

	@Test
	public void aLossLowersTheComputerLevelGivesItCardsAndAsksNoName() throws Exception {
		Game game = Game.kickedOff();
		NinjaSoccer.teamLevels[0][1] = 2;
		MatchEngine.goalsScored[1] = 1;
		int cards = NinjaSoccer.cardCounts[1];
		Game.engine("matchTimer", 1);
		game.steps(1);
		assertEquals(1, NinjaSoccer.teamLevels[0][1]);
		// The computer's cards grow by 2 but never past 8, so 7 becomes 8.
		assertEquals(Math.min(8, cards + 2), NinjaSoccer.cardCounts[1]);
		assertEquals(0, Game.engine("bonusPoints"));
		assertEquals(0, NinjaSoccer.highScores[0]);
		assertFalse(NinjaSoccer.dialogOpen);
	}

	@Test
	public void handsKeepOnlyCardsOneToTenSortedWithTheEmptyPlacesLast() throws Exception {
		Game.loaded();
		// 0, 11 and -1 are dropped and 99 counts as an empty place, so 7, 3, 10 and 2 sort to 2,
		// 3, 7, 10, leaving four cards and four 99s.
		NinjaSoccer.cards[0] = new int[] { 0, 7, 99, 3, 11, 10, -1, 2 };
		MatchEngine.refreshCards();
		assertEquals(4, NinjaSoccer.cardCounts[0]);
		assertArrayEquals(new int[] { 2, 3, 7, 10, 99, 99, 99, 99 }, NinjaSoccer.cards[0]);
	}

	@Test
	public void aCardPlayedFromTheDialogIsArmedAndTheGoalWallClosesTheGoalAtOnce() throws Exception {
		Game game = Game.kickedOff();
		NinjaSoccer.cards[0] = new int[] { 2, 5, 99, 99, 99, 99, 99, 99 };
		MatchEngine.refreshCards();
		// Picking Goal wall plays card 5 from the hand {2, 5}, leaving 2 first and 99 in its
		// place.
		shadowOf(game.activity).clickMenuItem(R.string.cards);
		game.pick("Goal wall");
		game.steps(1);
		assertEquals(5, MatchEngine.cardState[0]);
		assertEquals(2, NinjaSoccer.cards[0][0]);
		assertEquals(99, NinjaSoccer.cards[0][1]);
		game.gpu.frame();
		// The closed goal is checked through the frame's glDrawArrays calls whose first argument
		// is 4: exactly one.
		int nets = 0;
		for (Object[] call : game.gpu.calls)
			if (call[0].equals("glDrawArrays") && call[1].equals(4))
				nets++;
		assertEquals(1, nets);
	}


	/** Ball 0 at full speed from x, y along the heading, for one step. */
	private static void shot(Game game, int heading, int x, int y) throws Exception {
		Game.engine("ballHeadings", heading);
		MatchEngine.ballXs[0] = x;
		MatchEngine.ballYs[0] = y;
		MatchEngine.ballSpeeds[0] = 40;
		game.steps(1);
	}

	/** Side 0's rows added up: non-zero once one has moved or turned. */
	private static int rows(int[] values) {
		// Absolute values, so a row moved one way and another moved back cannot cancel to zero.
		return Math.abs(values[0]) + Math.abs(values[1]) + Math.abs(values[2]);
	}

	/** A finger drawn over ten frames, each a step of the match. */
	private static void fling(Game game, int dx, int dy) {
		game.touch(MotionEvent.ACTION_DOWN, 0, 0);
		for (int i = 1; i <= 10; i++) {
			// Integer steps: dx 100 advances 10 per frame and dy -150 by -15, ending at the full
			// offset.
			game.touch(MotionEvent.ACTION_MOVE, dx * i / 10, dy * i / 10);
			game.steps(1);
		}
		game.touch(MotionEvent.ACTION_UP, dx, dy);
		game.steps(1);
	}
}
