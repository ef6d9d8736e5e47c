/*
 * Attaches every given span to one shared range of a SpannableStringBuilder or SpannableString,
 * with the shorter overloads covering the whole text.
 */
package com.facebook.common.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class SpannableUtil {
  public static void setSpans(SpannableStringBuilder spannable, Object... spans) {
    setSpans(0, spannable.length(), spannable, spans);
  }

  public static void setSpans(int start, int end, SpannableStringBuilder spannable, Object... spans) {
    for (Object span : spans) {
      // Exclusive on both ends, so text inserted at either edge of the range stays outside the
      // span.
      spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  public static void setSpans(SpannableString spannable, Object... spans) {
    setSpans(0, spannable.length(), spannable, spans);
  }

  public static void setSpans(int start, int end, SpannableString spannable, Object... spans) {
    for (Object span : spans) {
      spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }
}
