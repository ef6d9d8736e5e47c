/*
 * Holds one replacement for a spannable string, given as literal text or a text resource id, plus
 * an optional span and its flags. Each public constructor fills the unused text form with null or
 * 0 and passes everything to the private one.
 */
package com.facebook.common.util;

import com.google.common.base.Preconditions;

public class SpannableStringSubstitution {
  public final Object span;
  public final int spanFlags;
  public final Object substitutionText;
  public final int substitutionTextResId;

  public SpannableStringSubstitution(Object substitutionText) {
    this(substitutionText, 0, null, 0);
  }

  public SpannableStringSubstitution(int substitutionTextResId) {
    this(null, substitutionTextResId, null, 0);
  }

  public SpannableStringSubstitution(Object substitutionText, Object span, int spanFlags) {
    this(substitutionText, 0, span, spanFlags);
  }

  public SpannableStringSubstitution(int substitutionTextResId, Object span, int spanFlags) {
    this(null, substitutionTextResId, span, spanFlags);
  }

  /**
   * Throws IllegalArgumentException when there is neither text nor a nonzero resource id, so id 0
   * counts as absent.
   */
  private SpannableStringSubstitution(Object substitutionText, int substitutionTextResId, Object span, int spanFlags) {
    Preconditions.checkArgument(substitutionText != null || substitutionTextResId != 0);
    this.substitutionText = substitutionText;
    this.substitutionTextResId = substitutionTextResId;
    this.span = span;
    this.spanFlags = spanFlags;
  }
}
