package com.rensario.android.candylib;

import android.content.DialogInterface;

final class DifficultyPickListener
  implements DialogInterface.OnClickListener
{
  DifficultyPickListener(NinjaSoccer game)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    NinjaSoccer.pendingChoice = which + 1;
  }
}
