/*
 * Posted when the goal total rises; vibrates the device for 100 ms.
 */
package com.rensario.android.candylib;

final class VibrationTask implements Runnable {
    VibrationTask(GameView self) {
    }

    @Override
    public void run() {
        NinjaSoccer.startVibration();
    }
}
