package com.rensario.android.candylib;

final class GameStepRunnerJStatic implements Runnable {
    GameStepRunnerJStatic(GameView self) {
    }

    @Override
    public void run() {
        NinjaSoccer.stopSound();
    }
}
