/*
 * Splits text into words with a US-locale word break iterator. It keeps only segments that begin
 * with a letter or digit, and can lowercase them in the US locale.
 */
package com.facebook.common.i18n;

import com.google.common.collect.ImmutableList;

import java.text.BreakIterator;
import java.util.Locale;

import javax.inject.Inject;

public class BreakIteratorHelper {
  /**
   * One iterator is shared by every call and reset by setText, so calls on one instance must not
   * overlap.
   */
  private final BreakIterator mBreakIterator;

  @Inject
  public BreakIteratorHelper() {
    mBreakIterator = BreakIterator.getWordInstance(Locale.US);
  }

  public ImmutableList<String> getWords(String text) {
    return getWords(text, false);
  }

  public ImmutableList<String> getLowercaseWords(String text) {
    return getWords(text, true);
  }

  private ImmutableList<String> getWords(String text, boolean isLowerCase) {
    ImmutableList.Builder<String> builder = new ImmutableList.Builder<String>();
    mBreakIterator.setText(text);

    // Walks consecutive boundary pairs. For "Hi, you" the segments are "Hi", ",", " ", "you", and
    // only "Hi" and "you" are kept.
    int start = mBreakIterator.first();
    int end = mBreakIterator.next();
    while (end != BreakIterator.DONE) {
      // Filter out words that don't have a letter or digit.
      if (Character.isLetterOrDigit(text.charAt(start))) {
        String word = text.substring(start, end);
        if (isLowerCase) {
          word = word.toLowerCase(Locale.US);
        }
        builder.add(word);
      }
      start = end;
      end = mBreakIterator.next();
    }
    return builder.build();
  }
}
