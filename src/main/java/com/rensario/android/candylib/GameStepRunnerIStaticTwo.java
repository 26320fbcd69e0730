package com.rensario.android.candylib;

final class GameStepRunnerIStaticTwo implements Runnable {
    GameStepRunnerIStaticTwo(GameView self) {
    }

    @Override
    public void run() {
        NinjaSoccer.playSound();
    }
}
