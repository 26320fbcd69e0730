/*
 * Handles a dialog's cancel button: sets a cancelled result, clears NinjaSoccer's dialogOpen flag,
 * resets MatchEngine's pending action and dismisses the dialog.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  CancelListener(NinjaSoccer soccer, Activity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
     this.activity.setResult(Activity.RESULT_CANCELED);
 NinjaSoccer.dialogOpen = false;
 // This reset is all that sets it apart from CancelDialogListener.
 MatchEngine.pendingAction = 0;

    dialog.dismiss();
  }
}
