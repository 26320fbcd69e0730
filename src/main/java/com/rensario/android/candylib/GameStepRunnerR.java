package com.rensario.android.candylib;

final class GameStepRunnerR implements Runnable {
    GameStepRunnerR(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGameEnd();
    }
}
