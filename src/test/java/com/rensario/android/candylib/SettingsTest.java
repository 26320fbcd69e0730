/*
 * Drives the option dialogs and the activity lifecycle through menu clicks and dialog picks:
 * control scheme, camera, sound, back and exit, focus and help. Each choice is checked in
 * NinjaSoccer or MatchEngine state. The exit test saves progress, resets the fields, then builds a
 * fresh Game to read the progress back.
 */
package com.rensario.android.candylib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;

import com.rensario.android.ninjasoccer_f.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void theKeeperRowSchemeMovesOnlyRowZeroAndACancelLeavesTheScheme() throws Exception {
		Game game = Game.kickedOff();
		shadowOf(game.activity).clickMenuItem(R.string.controls);
		game.pick("Keeper row");
		// Keeper row takes effect on OK as control mode 3; All rows followed by Cancel leaves it
		// at 3.
		game.pick("OK");
		assertEquals(3, NinjaSoccer.controlMode);
		shadowOf(game.activity).clickMenuItem(R.string.controls);
		game.pick("All rows");
		game.pick("Cancel");
		assertEquals(3, NinjaSoccer.controlMode);

		MatchEngine.ballYs[0] = 100;
		game.touch(MotionEvent.ACTION_DOWN, 0, 0);
		for (int i = 1; i <= 10; i++) {
			// Under the keeper-row scheme, a sideways drag to 100 px at 10 per step moves row 0
			// only.
			game.touch(MotionEvent.ACTION_MOVE, 10 * i, 0);
			game.steps(1);
		}
		assertNotEquals(0, MatchEngine.slotPositions[0][0]);
		assertEquals(0, MatchEngine.slotPositions[0][1]);
		assertEquals(0, MatchEngine.slotPositions[0][2]);
	}

	@Test
	public void theSideCameraTurnsTheViewAndACancelRestoresOverhead() throws Exception {
		Game game = Game.kickedOff();
		shadowOf(game.activity).clickMenuItem(R.string.camera);
		game.pick("Side");
		// The camera choice is previewed at once, with angle 90 before any OK; Cancel sets the
		// target back to overhead 180 and closes the dialog.
		game.gpu.frame();
		assertEquals(90, MatchEngine.cameraAngleTarget);
		game.pick("Cancel");
		game.gpu.frame();
		assertEquals(180, MatchEngine.cameraAngleTarget);
		assertFalse(NinjaSoccer.dialogOpen);
	}

	@Test
	public void withSoundOffNoEffectIsPlayed() throws Exception {
		Game game = Game.kickedOff();
		SoundPool sounds = sounds();
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.music));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound0));
		shadowOf(game.activity).clickMenuItem(R.string.sound);
		game.pick("Off");
		game.pick("OK");
		// Clears the plays of kickoff's music and sound0, so only the win's plays are checked.
		shadowOf(sounds).clearPlayed();
		MatchEngine.goalsScored[0] = 1;
		Game.engine("matchTimer", 1);
		game.steps(1);
		assertEquals(2, MatchEngine.gameOver);
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.sound6));
	}

	@Test
	public void backInAMatchAsksAndOkGoesBackToTheMenuWhileCancelPlaysOn() throws Exception {
		Game game = Game.kickedOff();
		game.activity.onBackPressed();
		game.pick("Cancel");
		// The answer to the back dialog acts through a timed task, so the 100 ms must pass before
		// the step that shows the result.
		later();
		game.steps(1);
		assertEquals(2, NinjaSoccer.screenMode);

		game.activity.onBackPressed();
		assertEquals(game.activity.getString(R.string.quit_match), shadowOf(game.dialog()).getMessage());
		// While the quit question is open, a step leaves the match screen in place.
		game.steps(1);
		assertEquals(2, NinjaSoccer.screenMode);
		game.pick("OK");
		later();
		game.steps(1);
		assertEquals(1, NinjaSoccer.screenMode);
	}

	@Test
	public void exitSavesAndFinishesOkAndTheNextStartReadsTheProgressBack() throws Exception {
		Game game = Game.loaded();
		NinjaSoccer.teamLevels[1] = new int[] { 3, 4 };
		NinjaSoccer.cards[0] = new int[] { 6, 7, 99, 99, 99, 99, 99, 99 };
		NinjaSoccer.highScores[1] = 1234;
		NinjaSoccer.controlMode = 2;
		NinjaSoccer.viewMode = 2;
		NinjaSoccer.soundEnabled = 0;
		game.activity.onBackPressed();
		assertEquals(game.activity.getString(R.string.exit_game), shadowOf(game.dialog()).getMessage());
		game.pick("OK");
		assertTrue(game.activity.isFinishing());
		// -1 is Activity.RESULT_OK, the result the launcher waits for before it closes.
		assertEquals(-1, shadowOf(game.activity).getResultCode());

		// Every saved field is cleared first, so the values read back can only come from the save.
		NinjaSoccer.teamLevels[1] = new int[2];
		NinjaSoccer.cards[0] = new int[8];
		NinjaSoccer.highScores[1] = 0;
		NinjaSoccer.controlMode = NinjaSoccer.viewMode = NinjaSoccer.soundEnabled = 1;
		new Game();
		assertArrayEquals(new int[] { 3, 4 }, NinjaSoccer.teamLevels[1]);
		assertArrayEquals(new int[] { 6, 7, 99, 99, 99, 99, 99, 99 }, NinjaSoccer.cards[0]);
		assertEquals(1234, NinjaSoccer.highScores[1]);
		assertEquals(2, NinjaSoccer.controlMode);
		assertEquals(2, NinjaSoccer.viewMode);
		assertEquals(0, NinjaSoccer.soundEnabled);
	}

	@Test
	public void losingFocusPausesTheMatchAndRegainingResumesIt() throws Exception {
		Game game = Game.kickedOff();
		game.controller.windowFocusChanged(false);
		Game.idle();
		int timer = Game.engine("matchTimer");
		game.steps(5);
		assertEquals(timer, Game.engine("matchTimer"));
		game.controller.windowFocusChanged(true);
		Game.idle();
		game.steps(5);
		// Five steps after regaining focus take 5 off the timer, one per step; while the window
		// was unfocused the timer held still.
		assertEquals(timer - 5, Game.engine("matchTimer"));
	}

	@Test
	public void helpOpensAloneAndCloses() throws Exception {
		Game game = Game.loaded();
		shadowOf(game.activity).clickMenuItem(R.string.help);
		Game.idle();
		assertEquals(game.activity.getString(R.string.help_text), shadowOf(game.dialog()).getMessage());
		// no second dialog while one is open
		shadowOf(game.activity).clickMenuItem(R.string.camera);
		assertEquals(game.activity.getString(R.string.help_text), shadowOf(game.dialog()).getMessage());
		game.pick("OK");
		assertFalse(game.dialog().isShowing());
		assertFalse(NinjaSoccer.dialogOpen);
	}


	/** Lets the activity's timed task run. */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static SoundPool sounds() throws ReflectiveOperationException {
		// soundPool is a private static field, hence get(null).
		Field field = NinjaSoccer.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return (SoundPool)field.get(null);
	}
}
