/*
 * Posted when the window loses focus; sets NinjaSoccer.paused through onGamePause.
 */
package com.rensario.android.candylib;

final class GamePauseTask implements Runnable {
    GamePauseTask(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGamePause();
    }
}
