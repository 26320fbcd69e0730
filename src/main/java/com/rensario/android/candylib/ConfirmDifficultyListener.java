package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmDifficultyListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  ConfirmDifficultyListener(NinjaSoccer game, Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    NinjaSoccer.controlMode = NinjaSoccer.pendingChoice;
    this.activity.setResult(-1);
    NinjaSoccer.dialogOpen = false;
    dialog.dismiss();
  }
}
