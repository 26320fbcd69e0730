package com.rensario.android.candylib;

final class GameStepRunnerL implements Runnable {
    GameStepRunnerL(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.showHelp();
    }
}
