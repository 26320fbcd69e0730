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
     // Uses up one of the selected item, floored at zero: a count of 0 stays 0.
     NinjaSoccer.items[ NinjaSoccer.selectedItem][1] = ( NinjaSoccer.items[ NinjaSoccer.selectedItem][1] - 1);
    if (NinjaSoccer.items[NinjaSoccer.selectedItem][1] < 0)
       NinjaSoccer.items[NinjaSoccer.selectedItem][1] = 0;

     // Sets itemUsed even when the count was already zero.
     NinjaSoccer.itemUsed = 1;
     NinjaSoccer.dialogOpen = false;
    this.activity.setResult(-1);
    dialog.dismiss();
  }
}
