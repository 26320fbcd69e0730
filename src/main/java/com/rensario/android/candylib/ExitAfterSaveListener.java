package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitAfterSaveListener
  implements DialogInterface.OnClickListener
{
  private NinjaSoccer soccer;
  private final Activity activity;

  ExitAfterSaveListener(NinjaSoccer soccer, Activity activity)
  {
    this.soccer = soccer;
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // The result is set before the try. Any exception is swallowed, so if writeProgress throws,
    // finish is skipped.
    this.activity.setResult(Activity.RESULT_OK);
    try {
      dialog.dismiss();
      NinjaSoccer.writeProgress(this.soccer, true);
      this.soccer.finish();
    }
    catch (Exception e)
    {
    }
  }
}
