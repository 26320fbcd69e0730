package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelRestoreListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  CancelRestoreListener(NinjaSoccer soccer, Activity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.setResult(Activity.RESULT_CANCELED);
    // The choice is applied the moment it is picked, so cancelling must restore
    // previousViewMode.
    NinjaSoccer.viewMode = NinjaSoccer.previousViewMode;
     NinjaSoccer.dialogOpen = false;
    dialog.dismiss();
  }
}
