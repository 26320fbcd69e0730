package com.rensario.android.candylib;

import android.app.Activity;
import android.content.DialogInterface;

final class ItemUseListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  ItemUseListener(NinjaSoccer soccer, Activity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
     // Plays the card at the chosen hand position; MatchEngine takes it out of the hand.
     NinjaSoccer.selectedCard = which + 1;
     NinjaSoccer.dialogOpen = false;
    this.activity.setResult(Activity.RESULT_OK);
    dialog.dismiss();
  }
}
