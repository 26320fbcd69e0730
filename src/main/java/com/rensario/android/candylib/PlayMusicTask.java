/*
 * Posted when the window gains focus; restarts the looping music if sound is on.
 */
package com.rensario.android.candylib;

final class PlayMusicTask implements Runnable {
    PlayMusicTask(GameView self) {
    }

    @Override
    public void run() {
        NinjaSoccer.playMusic();
    }
}
