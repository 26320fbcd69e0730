/*
 * Stores a tapped item as pendingControlMode, with item 0 becoming mode 1; nothing takes effect
 * until OK confirms it.
 */
package com.rensario.android.candylib;

import android.content.DialogInterface;

final class ControlPickListener
  implements DialogInterface.OnClickListener
{
  ControlPickListener(NinjaSoccer game)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    NinjaSoccer.pendingControlMode = which + 1;
  }
}
