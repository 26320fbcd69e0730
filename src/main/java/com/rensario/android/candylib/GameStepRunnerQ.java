package com.rensario.android.candylib;

final class GameStepRunnerQ implements Runnable {
    GameStepRunnerQ(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGamePause();
    }
}
