/*
 * Posted from the Help menu item; opens help unless another dialog is open.
 */
package com.rensario.android.candylib;

final class ShowHelpTask implements Runnable {
    ShowHelpTask(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.showHelp();
    }
}
