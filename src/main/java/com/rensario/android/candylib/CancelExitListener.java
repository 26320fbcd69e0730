/*
 * Dialog button handler that reports RESULT_CANCELED on the activity, clears the shared
 * NinjaSoccer.dialogOpen flag and dismisses the dialog, so the game can continue.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelExitListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  CancelExitListener(NinjaSoccer game, Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.setResult(Activity.RESULT_CANCELED);
    NinjaSoccer.dialogOpen = false;
    dialog.dismiss();
  }
}
