/*
 * On confirming the name dialog, stores the typed text as NinjaSoccer's player name, runs the
 * startup check, clears dialogOpen, sets an OK result and dismisses.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class NameSaveListener
  implements DialogInterface.OnClickListener
{
  private NinjaSoccer soccer;
  private final Activity activity;

  NameSaveListener(NinjaSoccer soccer, Activity activity)
  {
    this.soccer = soccer;
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
     NinjaSoccer.playerName = this.soccer.nameInput.getText().toString();
    // An empty field is replaced with the placeholder name "???_____", so playerName is never
    // empty after this.
    if (NinjaSoccer.playerName.equals(""))
       NinjaSoccer.playerName = "???_____";
    // The check runs while dialogOpen is still true.
    StartupLoader.runStartupCheck(this.activity);
     NinjaSoccer.dialogOpen = false;
    this.activity.setResult(Activity.RESULT_OK);
    dialog.dismiss();
  }
}
