/*
 * Posted by timerTick; runs onGameEnd, which sets quitRequested to 1.
 */
package com.rensario.android.candylib;

final class GameEndTask implements Runnable {
    GameEndTask(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGameEnd();
    }
}
