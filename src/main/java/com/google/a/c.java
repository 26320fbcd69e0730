/*
 * Wraps a Google Mobile Ads AdSize so that equality, hash code and text form all follow the
 * wrapped size. Two wrappers are equal exactly when their AdSize values are equal.
 */
package com.google.a;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class c
{
  private final AdSize size;

  static
  {
    new c(-1, -2);
    new c(320, 50);
    new c(300, 250);
    new c(468, 60);
    new c(728, 90);
    new c(160, 600);
  }

  /**
   * Builds the wrapped AdSize directly from a width and height.
   */
  private c(int width, int height)
  {
    this(new AdSize(width, height));
  }

  public c(AdSize size)
  {
    this.size = size;
  }

  @Override
  public final boolean equals(Object other)
  {
    // A null or foreign object fails instanceof and compares unequal.
    if (!(other instanceof c))
      return false;
    c otherSize = (c)other;
    return this.size.equals(otherSize.size);
  }

  @Override
  public final int hashCode()
  {
    return this.size.hashCode();
  }

  @Override
  public final String toString()
  {
    return this.size.toString();
  }
}
