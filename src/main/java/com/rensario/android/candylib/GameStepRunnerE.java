package com.rensario.android.candylib;

final class GameStepRunnerE implements Runnable {
    GameStepRunnerE(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGameStart();
    }
}
