package com.rensario.android.candylib;

final class GameStepRunnerMTwo implements Runnable {
    GameStepRunnerMTwo(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.showRanking();
    }
}
