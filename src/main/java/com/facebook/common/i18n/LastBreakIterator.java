/*
 * Yields ever shorter prefixes of a text by walking word boundaries backward from the end. Each
 * prefix ends where a run of non-letter, non-digit characters starts.
 */
package com.facebook.common.i18n;

import java.text.BreakIterator;

public class LastBreakIterator {
  private final BreakIterator mBreakIterator;
  private final CharSequence mText;

  public LastBreakIterator(CharSequence text) {
    mText = text != null ? text : "";
    mBreakIterator = BreakIterator.getWordInstance();
    mBreakIterator.setText(mText.toString());
    mBreakIterator.last();
  }

  private boolean isDelimiter(int index) {
    return !Character.isLetterOrDigit(mText.charAt(index));
  }

  public CharSequence next() {
    int offset = mBreakIterator.previous();
    while (offset != BreakIterator.DONE) {
      if (isDelimiter(offset)) {
        // When offset - 1 equals DONE, offset is 0. For "ab cd", the first call returns "ab" and
        // the second call returns "".
        if (offset - 1 == BreakIterator.DONE || !isDelimiter(offset - 1)) {
          return mText.subSequence(0, offset);
        }
      }
      offset = mBreakIterator.previous();
    }
    return "";
  }

}
