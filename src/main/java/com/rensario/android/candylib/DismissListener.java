/*
 * Dialog button handler that cancels the dialog and then sets the shared NinjaSoccer.loadCanceled
 * flag.
 */
package com.rensario.android.candylib;

import android.content.DialogInterface;

final class DismissListener
  implements DialogInterface.OnClickListener
{
  DismissListener(NinjaSoccer game)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    NinjaSoccer.loadCanceled = true;
  }
}
