/*
 * Item listener that writes the chosen camera straight into NinjaSoccer.viewMode as soon as an
 * item is tapped, before OK or Cancel is pressed.
 */
package com.rensario.android.candylib;

import android.content.DialogInterface;

final class CameraPickListener
  implements DialogInterface.OnClickListener
{
  CameraPickListener(NinjaSoccer soccer)
  {
  }

  /**
   * Index 0 selects camera 1, and every other index selects 2.
   */
  public final void onClick(DialogInterface dialog, int which)
  {
    if (which == 0)
       NinjaSoccer.viewMode = 1;
    else
       NinjaSoccer.viewMode = 2;
  }
}
