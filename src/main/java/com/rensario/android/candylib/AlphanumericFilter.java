/*
 * Accepts a text edit only when every inserted character matches one allowed character class, and
 * otherwise drops the whole insertion.
 */
package com.rensario.android.candylib;

import android.text.InputFilter;
import android.text.Spanned;

public final class AlphanumericFilter
  implements InputFilter
{
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd)
  {
    // With the + quantifier an empty source fails the match, but "" is returned, so deletions
    // still go through; typing "a b" is rejected whole because of the space.
    if (!source.toString().matches("^[a-zA-Z0-9-*+?_!]+$"))
      source = "";
    return source;
  }
}
