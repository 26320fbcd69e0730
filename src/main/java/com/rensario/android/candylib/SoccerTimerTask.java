package com.rensario.android.candylib;

final class SoccerTimerTask
  implements Runnable
{
  private NinjaSoccer soccer;

  SoccerTimerTask(NinjaSoccer soccer)
  {
    this.soccer = soccer;
  }

  /**
   * Forwards each run to NinjaSoccer.timerTick for the held game instance.
   */
  public final void run() {
     NinjaSoccer.timerTick(this.soccer);
  }
}
