/*
 * Starts the launcher activity and checks that, after 300 ms, it opens NinjaSoccer for result with
 * request code 999 and the package name as its test extra. It also checks that the launcher
 * finishes only when that request returns -1, Activity.RESULT_OK.
 */
package com.rensario.android.ninjasoccer_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rensario.android.candylib.NinjaSoccer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void startsTheGameAfter300msAndClosesOnlyWhenItReturnsOk() {
		NinjaSoccer_FREE launcher = Robolectric.buildActivity(NinjaSoccer_FREE.class).setup().get();
		assertEquals(null, shadowOf(launcher).getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(NinjaSoccer.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(999, started.requestCode);
		assertEquals("com.rensario.android.ninjasoccer_f", started.intent.getStringExtra("test"));

		// A result of 0 leaves the launcher open, and so does -1 under the other request code 998.
		shadowOf(launcher).receiveResult(started.intent, 0, null);
		assertFalse(launcher.isFinishing());
		launcher.onActivityResult(998, -1, null);
		assertFalse(launcher.isFinishing());
		shadowOf(launcher).receiveResult(started.intent, -1, null);
		assertTrue(launcher.isFinishing());
	}
}
