/*
 * Handles a dialog's confirm button by clearing NinjaSoccer's dialogOpen flag, setting an OK
 * result on the activity and dismissing the dialog.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class ContinueDialogOk
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  ContinueDialogOk(NinjaSoccer soccer, Activity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
     // The flag is static and shared, so clearing it here lets other dialogs open again.
     NinjaSoccer.dialogOpen = false;
    this.activity.setResult(Activity.RESULT_OK);
    dialog.dismiss();
  }
}
