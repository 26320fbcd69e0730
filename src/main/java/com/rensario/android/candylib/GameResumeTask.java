/*
 * Posted when the window regains focus; clears paused through onGameResume.
 */
package com.rensario.android.candylib;

final class GameResumeTask implements Runnable {
    GameResumeTask(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGameResume();
    }
}
