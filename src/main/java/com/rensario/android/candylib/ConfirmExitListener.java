/*
 * Dialog button handler that confirms leaving the game. It sets RESULT_OK, dismisses the dialog,
 * saves progress through NinjaSoccer.writeProgress and finishes the game.
 */
package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmExitListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;
  private NinjaSoccer game;

  ConfirmExitListener(NinjaSoccer game, Activity activity)
  {
    this.game = game;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.setResult(Activity.RESULT_OK);
    // Any exception in these steps is ignored, so if the save throws, finish is not reached.
    try
    {
      dialog.dismiss();
      NinjaSoccer.writeProgress(this.game, true);
      this.game.finish();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
