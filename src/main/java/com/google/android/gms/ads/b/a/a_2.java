/*
 * Exposes a privately held Bundle through the accessor a().
 */
package com.google.android.gms.ads.b.a;

import android.os.Bundle;
import android.support.v4.a.b;

public final class a_2 implements b
{
  private Bundle a;

  public final Bundle a()
  {
    return this.a;
  }
}
