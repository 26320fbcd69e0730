package com.rensario.android.candylib;

final class GameStepRunnerG implements Runnable {
    GameStepRunnerG(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.onGameRetry();
    }
}
