package com.rensario.android.candylib;

final class GameStepRunnerKStatic implements Runnable {
    GameStepRunnerKStatic(GameView self) {
    }

    @Override
    public void run() {
        NinjaSoccer.startVibration();
    }
}
