/*
 * Dialog button handler that forwards any click to onSecondOption; the activity held by the
 * MenuDialog must be a NinjaSoccer.
 */
package com.rensario.android.candylib;

import android.content.DialogInterface;

final class OptionTwoListener
  implements DialogInterface.OnClickListener
{
  private MenuDialog menu;

  OptionTwoListener(MenuDialog menu)
  {
    this.menu = menu;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ((NinjaSoccer)this.menu.activity()).onSecondOption();
  }
}
