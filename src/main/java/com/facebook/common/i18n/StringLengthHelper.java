package com.facebook.common.i18n;

import java.text.BreakIterator;

/**
 * Helper class to calculate the length of an International String (it
 * may contain emoji)
 */

public class StringLengthHelper {
  /**
   * Returns the offset of the last character boundary of an International String
   * (may contain emoji)
   */
  public static int getSafeLength(String internationalString) {
    // Character instances group multi-char sequences such as surrogate pairs, so boundaries never
    // split an emoji.
    BreakIterator breakIterator = BreakIterator.getCharacterInstance();
    breakIterator.setText(internationalString);
    // last() on a character iterator returns the text end, which equals length(). Null text makes
    // setText throw.
    return breakIterator.last();
  }
}
