/*
 * Posted when the window loses focus; stops the music stream.
 */
package com.rensario.android.candylib;

final class StopMusicTask implements Runnable {
    StopMusicTask(GameView self) {
    }

    @Override
    public void run() {
        NinjaSoccer.stopMusic();
    }
}
