/*
 * Handles a dialog's cancel button by setting the activity result to cancelled, clearing
 * NinjaSoccer's shared dialogOpen flag and dismissing the dialog.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  CancelDialogListener(NinjaSoccer soccer, Activity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    this.activity.setResult(Activity.RESULT_CANCELED);
     // Other code reads this static flag, so it is cleared before the dialog closes.
     NinjaSoccer.dialogOpen = false;

    dialog.dismiss();
  }
}
