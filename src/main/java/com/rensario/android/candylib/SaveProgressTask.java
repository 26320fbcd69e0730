/*
 * Posted once when gameOver becomes 2; saves progress through apply.
 */
package com.rensario.android.candylib;

final class SaveProgressTask implements Runnable {
    SaveProgressTask(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.saveProgress();
    }
}
