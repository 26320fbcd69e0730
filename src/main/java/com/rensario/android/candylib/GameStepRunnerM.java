package com.rensario.android.candylib;

final class GameStepRunnerM implements Runnable {
    GameStepRunnerM(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.showRanking();
    }
}
