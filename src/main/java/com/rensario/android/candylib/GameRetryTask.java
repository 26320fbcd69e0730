/*
 * Posted from the Retry menu item; starts the last-played mode again.
 */
package com.rensario.android.candylib;

final class GameRetryTask implements Runnable {
    GameRetryTask(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGameRetry();
    }
}
