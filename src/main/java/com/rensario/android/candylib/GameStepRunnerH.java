package com.rensario.android.candylib;

final class GameStepRunnerH implements Runnable {
    GameStepRunnerH(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.showMenu();
    }
}
