package com.rensario.android.candylib;

final class GameStepRunnerIStatic implements Runnable {
    GameStepRunnerIStatic(GameView self) {
    }

    @Override
    public void run() {
        NinjaSoccer.playSound();
    }
}
