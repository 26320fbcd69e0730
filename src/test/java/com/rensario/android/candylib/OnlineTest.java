/*
 * Covers the game's online side: the name entry after a win, the ranking request and its loading
 * dialog, the settings fetch at start, and the help dialog's website button. Replies are awaited
 * by polling up to 100 times at 50 ms, with the main looper idled in between.
 */
package com.rensario.android.candylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.internal.GameGlobals;
import com.rensario.android.ninjasoccer_f.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	@Test
	public void theNameEntryFiltersTheNameAndItsSaveStopsAtTheHiddenKey() throws Exception {
		Game game = Game.kickedOff();
		MatchEngine.goalsScored[0] = 1;
		Game.engine("matchTimer", 1);
		game.steps(1);
		// A win with a new high score leaves selectedIndex 0 and requestState 1, with clientId set
		// to the app's package.
		assertEquals(0, NinjaSoccer.selectedIndex);
		assertEquals(1, NinjaSoccer.requestState);
		assertEquals("com.rensario.android.ninjasoccer_f", NinjaSoccer.clientId);
		assertEquals("", NinjaSoccer.userKey);

		EditText name = game.activity.nameInput;
		name.setText("Ninja_1!");
		assertEquals("Ninja_1!", name.getText().toString());
		// Text with a space or a '#' is cleared whole rather than trimmed.
		name.setText("ab c");
		assertEquals("", name.getText().toString());
		name.setText("a#");
		assertEquals("", name.getText().toString());
		game.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The test expects the save to stop in xorEncode with an ArrayIndexOutOfBoundsException,
		// after playerName has been set.
		ArrayIndexOutOfBoundsException stop = assertThrows(ArrayIndexOutOfBoundsException.class, Game::idle);
		assertEquals("???_____", NinjaSoccer.playerName);
		assertEquals("xorEncode", stop.getStackTrace()[0].getMethodName());
	}

	@Test
	public void theRankingShowsTheLoadingDialogWhileItAsksAndEndsUnreachable() throws Exception {
		Game game = Game.loaded();
		shadowOf(game.activity).clickMenuItem(R.string.ranking);
		// the menu's task alone: the UI thread is back while the request runs
		shadowOf(Looper.getMainLooper()).runOneTask();
		ProgressDialog loading = (ProgressDialog)ShadowDialog.getLatestDialog();
		assertNotSame(NinjaSoccer.progressDialog, loading);
		assertTrue(loading.isShowing());
		assertEquals(game.activity.getString(GameGlobals.loadingTitle), shadowOf(loading).getTitle());
		for (int i = 0; i < 100 && loading.isShowing(); i++) {
			Thread.sleep(50);
			Game.idle();
		}
		assertEquals(1, NinjaSoccer.requestState);
		assertEquals(game.activity.getString(R.string.ranking_unreachable), shadowOf(game.dialog()).getMessage());
	}

	@Test
	public void theRemoteSettingsAreAskedForAtStartAndLeftAsTheyWere() throws Exception {
		List<Thread> stopped = new ArrayList<Thread>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Records each thread that dies of an uncaught exception; the old handler is restored in
		// finally so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> stopped.add(thread));
		try {
			Game game = Game.loaded();
			for (int i = 0; i < 100 && stopped.isEmpty(); i++)
				Thread.sleep(50);
			// The first thread to die is the settings fetch, and the sum of settings one and four
			// stays 0.
			assertTrue(stopped.get(0) instanceof FetchSettingsThread);
			assertEquals(0, game.activity.remoteSettingOne + game.activity.remoteSettingFour);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void theHelpLinkButtonStartsAViewIntent() throws Exception {
		Game game = Game.loaded();
		shadowOf(game.activity).clickMenuItem(R.string.help);
		Game.idle();
		game.pick("Website");
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
	}
}
