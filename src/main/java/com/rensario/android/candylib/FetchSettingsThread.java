/*
 * Background thread that posts to an address produced by NinjaSoccer.xorDecode and reads four
 * numeric settings from the reply into the game's remoteSetting fields. The reply counts only when
 * the status is 200 and, once line breaks are removed, it is exactly 17 characters whose first
 * five match a second decoded tag. The game fields are written only when all four parsed values
 * are non-zero; otherwise the game keeps its current values. Network and parse failures are
 * swallowed, and the client's connection manager is shut down on every exit.
 */
package com.rensario.android.candylib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

final class FetchSettingsThread extends Thread
{
  private NinjaSoccer game;

  FetchSettingsThread(NinjaSoccer game)
  {
    this.game = game;
  }

  @Override
  public final void run()
  {
    HttpClient client = new DefaultHttpClient();
    HttpPost post = new HttpPost(NinjaSoccer.xorDecode(new byte[]{}));
    try
    {
      HttpResponse response = client.execute(post);
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      response.getEntity().writeTo(body);
      if (response.getStatusLine().getStatusCode() == 200)
      {
        // Removing CR and LF first lets a reply that ends in a line break still pass the length
        // check.
        String text = body.toString().replace("\r", "").replace("\n", "");
        // a 5-character tag followed by four 3-character numbers
        if (text.length() == 17)
        {
          String[] fields = {text.substring(0, 5), text.substring(5, 8), text.substring(8, 11),
              text.substring(11, 14), text.substring(14, 17)};
          int[] values = new int[4];
          for (int i = 0; i < 4; i++)
          {
            values[i] = 0;
          }
          // With a different tag the values stay 0, so nothing is applied below.
          if (fields[0].equals(NinjaSoccer.xorDecode(new byte[]{})))
          {
            try
            {
              // parseInt accepts leading zeros, so "012" gives 12; a field that fails to parse
              // stays 0.
              values[0] = Integer.parseInt(fields[1]);
            }
            catch (Exception e)
            {
              values[0] = 0;
            }
            try
            {
              values[1] = Integer.parseInt(fields[2]);
            }
            catch (Exception e)
            {
              values[1] = 0;
            }
            try
            {
              values[2] = Integer.parseInt(fields[3]);
            }
            catch (Exception e)
            {
              values[2] = 0;
            }
            try
            {
              values[3] = Integer.parseInt(fields[4]);
            }
            catch (Exception e)
            {
              values[3] = 0;
            }
          }
          // A zero anywhere, including a literal "000", leaves all four game fields unchanged.
          if ((values[0] != 0) && (values[1] != 0) && (values[2] != 0) && (values[3] != 0))
          {
            this.game.remoteSettingOne = values[0];
            this.game.remoteSettingTwo = values[1];
            this.game.remoteSettingThree = values[2];
            this.game.remoteSettingFour = values[3];
          }
          return;
        }
      }
    }
    catch (UnsupportedEncodingException e)
    {
    }
    catch (IOException e)
    {
    }
    catch (NumberFormatException e)
    {
    }
    finally
    {
      client.getConnectionManager().shutdown();
    }
  }
}
