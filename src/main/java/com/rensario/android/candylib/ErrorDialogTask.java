/*
 * Shows the load-error message through the game's showMessage, with title and text read as
 * resources by the ids in GameGlobals.
 */
package com.rensario.android.candylib;

import com.google.android.gms.internal.GameGlobals;

final class ErrorDialogTask implements Runnable {
	private CandyRenderer renderer;
 	ErrorDialogTask(CandyRenderer r) {
		renderer = r;
	}
	@Override
	public final void run() { 
		renderer.game.showMessage(renderer.activity, (String)renderer.game.getResources().getText(GameGlobals.loadErrorTitle), (String)renderer.game.getResources().getText(GameGlobals.loadErrorMessage));
	}
}
