package com.rensario.android.candylib;

/**
 * A Runnable that can be posted to open the menu through GameView.activity.
 */
final class MenuStartTask implements Runnable { 
	@Override
	public final void run() {
		GameView.activity.startMenu();
	}
}
