/*
 * OK button of the controls dialog: copies pendingControlMode into controlMode, reports RESULT_OK,
 * and clears dialogOpen so NinjaSoccer.open will accept the next dialog.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmControlListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  ConfirmControlListener(NinjaSoccer game, Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    NinjaSoccer.controlMode = NinjaSoccer.pendingControlMode;
    this.activity.setResult(Activity.RESULT_OK);
    NinjaSoccer.dialogOpen = false;
    dialog.dismiss();
  }
}
