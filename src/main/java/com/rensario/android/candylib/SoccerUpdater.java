package com.rensario.android.candylib;

/**
 * Forwards each run to NinjaSoccer.refreshHud for the held game instance.
 */
final class SoccerUpdater
  implements Runnable
{
  private NinjaSoccer soccer;

  SoccerUpdater(NinjaSoccer soccer)
  {
    this.soccer = soccer;
  }

  public final void run() {
    NinjaSoccer.refreshHud(this.soccer);
  }
}
