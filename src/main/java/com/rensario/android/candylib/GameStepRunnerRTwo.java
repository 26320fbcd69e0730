package com.rensario.android.candylib;

final class GameStepRunnerRTwo implements Runnable {
    GameStepRunnerRTwo(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGameEnd();
    }
}
