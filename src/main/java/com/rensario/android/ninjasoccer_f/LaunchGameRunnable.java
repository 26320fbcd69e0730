/*
 * Starts the NinjaSoccer game activity from the launcher, expecting a result back, and plays a
 * slide transition.
 */
package com.rensario.android.ninjasoccer_f;

import android.content.Intent;

import com.rensario.android.candylib.NinjaSoccer;

final class LaunchGameRunnable
  implements Runnable
{
  private NinjaSoccer_FREE activity;

  LaunchGameRunnable(NinjaSoccer_FREE activity)
  {
    this.activity = activity;
  }

  public final void run() {
    Intent intent = new Intent(this.activity.context, NinjaSoccer.class);
    
    // Sends this class's package name under the "test" extra.
    intent.putExtra("test", getClass().getPackage().getName().toString());

    // Request code 999 must match the check in the launcher's onActivityResult.
    this.activity.startActivityForResult(intent, 999);
    this.activity.overridePendingTransition(R.anim.in_down, R.anim.out_up);
  }
}
