package com.facebook.common.util;

/**
 * Provide methods for annotating expression which suggest that the branch is more or less likely
 * to be taken, like __builtin_expect from gcc. This is a no-op in Java.
 *
 */
public final class Branch {

  /**
   * Like __builtin_expect(expr, 0).
   */
  public static boolean unlikely(final boolean expr) {
    // Returns the argument unchanged; only documents intent and never alters control flow.
    return expr;
  }

  /**
   * Like __builtin_expect(expr, 1).
   */
  public static boolean likely(final boolean expr) {
    return expr;
  }

}
