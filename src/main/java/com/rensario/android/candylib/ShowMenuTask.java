/*
 * Posted when a touch is released on the menu screen; opens MenuDialog unless a dialog is open.
 */
package com.rensario.android.candylib;

final class ShowMenuTask implements Runnable {
    ShowMenuTask(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.showMenu();
    }
}
