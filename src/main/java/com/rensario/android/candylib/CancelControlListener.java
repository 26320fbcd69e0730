/*
 * Cancel button of the controls dialog: reports RESULT_CANCELED and clears dialogOpen so
 * NinjaSoccer.open can show the next dialog; controlMode is left unchanged, so the pending pick is
 * dropped.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelControlListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  CancelControlListener(NinjaSoccer game, Activity activity)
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
