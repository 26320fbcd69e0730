/*
 * Dialog button handler that forwards any click to onFirstOption; the activity held by the
 * MenuDialog must be a NinjaSoccer.
 */
package com.rensario.android.candylib;

import android.content.DialogInterface;

final class OptionOneRetryListener
  implements DialogInterface.OnClickListener
{
  private MenuDialog menu;

  OptionOneRetryListener(MenuDialog menu)
  {
    this.menu = menu;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ((NinjaSoccer)this.menu.activity()).onFirstOption();
  }
}
