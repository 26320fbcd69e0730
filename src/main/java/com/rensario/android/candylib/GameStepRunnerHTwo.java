package com.rensario.android.candylib;

final class GameStepRunnerHTwo implements Runnable {
    GameStepRunnerHTwo(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.showMenu();
    }
}
