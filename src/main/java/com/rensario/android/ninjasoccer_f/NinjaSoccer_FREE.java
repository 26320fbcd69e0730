/*
 * Launcher activity that shows a layout and then starts the game activity after a short delay.
 * onActivityResult closes the launcher once the game returns OK.
 */
package com.rensario.android.ninjasoccer_f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class NinjaSoccer_FREE extends Activity {
	final Context context = this;

	private final Handler handler = new Handler();

	private final Runnable launchTask = new LaunchGameRunnable(this);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the game closes the launcher; a cancelled result leaves it open.
		if ((requestCode == 999) && (resultCode == RESULT_OK)) {
			finish();
			moveTaskToBack(true);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// If the class's package differs from the expected one, the launcher closes without
		// starting the game.
		if (!getClass().getPackage().getName().equals("com.rensario.android.ninjasoccer_f")) {
			finish();
			moveTaskToBack(true);
		}
		else {
			// The game opens 300 ms after the layout is set, and onDestroy removes the task if it
			// has not run yet.
			this.handler.postDelayed(this.launchTask, 300L);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// a launch still pending would start the game from a dead launcher
		this.handler.removeCallbacks(this.launchTask);
		moveTaskToBack(true);
	}
}
