/*
 * Click handler that opens an address decoded by NinjaSoccer.xorDecode in a viewing activity
 * started from the game. If no installed app can handle that address, it tries a second decoded
 * address.
 */
package com.rensario.android.candylib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenLinkListener
  implements View.OnClickListener
{
  private NinjaSoccer game;

  OpenLinkListener(NinjaSoccer game)
  {
    this.game = game;
  }

  @Override
  public final void onClick(View view)
  {
    try
    {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NinjaSoccer.xorDecode(new byte[]{})));
      this.game.startActivity(intent);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      // fall back to a second address when no activity handles the first
      Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(NinjaSoccer.xorDecode(new byte[]{})));
      // An ActivityNotFoundException from this second attempt is not caught and propagates out of
      // onClick.
      this.game.startActivity(fallbackIntent);
    }
  }
}
