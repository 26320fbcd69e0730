package com.rensario.android.candylib;

final class GameStepRunnerS implements Runnable {
    GameStepRunnerS(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.saveProgress();
    }
}
