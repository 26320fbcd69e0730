/*
 * Unlike its sibling tasks, it takes no view; running it opens the high-score name dialog.
 */
package com.rensario.android.candylib;

/**
 * A Runnable that can be posted to open the name entry through GameView.activity.
 */
final class NameEntryTask implements Runnable { 
	@Override
	public final void run() {
		GameView.activity.showNameEntry();
	}
}
