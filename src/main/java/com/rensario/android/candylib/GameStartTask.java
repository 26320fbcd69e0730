/*
 * Posted after a mode is picked; sets roundStarted and the match screen.
 */
package com.rensario.android.candylib;

final class GameStartTask implements Runnable {
    GameStartTask(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGameStart();
    }
}
