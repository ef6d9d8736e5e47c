package com.meltelio.android.common.utils;

import java.util.Locale;

public class LocalizationUtils {
  /**
   * Returns whether the default locale's language normally separates words with spaces
   * (false for Japanese).
   */
  public static boolean doesLocaleIncludeSpaces() {
    // Compares language codes only, so any Japanese locale returns false whatever its country.
    return !Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
  }
}
