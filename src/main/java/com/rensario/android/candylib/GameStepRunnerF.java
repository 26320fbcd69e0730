package com.rensario.android.candylib;

final class GameStepRunnerF implements Runnable {
    GameStepRunnerF(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGameResume();
    }
}
