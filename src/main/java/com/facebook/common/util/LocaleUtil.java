package com.facebook.common.util;

import com.google.common.collect.Iterables;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

public class LocaleUtil {
  /**
   * Convert a language string such as "en_US" or "zh-Hant-TW" to a {@link Locale}
   */
  public static Locale languageStringToLocale(final String localeString) {
    // "en_US" splits into [en, US]; only when no underscore appears is the string split on
    // hyphens, giving [zh, Hant, TW] for "zh-Hant-TW".
    final List<String> components = StringUtil.splitString(localeString, '_');
    List<String> components_orHyphens = components;
    if (components.size() == 1) {
      components_orHyphens = StringUtil.splitString(localeString, '-');
    }
    // Missing parts default to "", so "en" gives a locale with an empty country and variant.
    String lang = Iterables.getFirst(components_orHyphens, "");
    String country = Iterables.get(components_orHyphens, 1, "");
    String variant = Iterables.get(components_orHyphens, 2, "");

    return new Locale(lang, country, variant);
  }

  public static String getISO3CountryIfAvailable(Locale locale) {
    String country = null;
    try {
      // Throws MissingResourceException when no three-letter country code is available.
      country = locale.getISO3Country();
    } catch (MissingResourceException mre) {
      // Ignore.
    }

    return country;
  }

  /**
   * Returns the capitalized display name for the given locale.
   */
  public static String getDisplayName(Locale locale) {
    // The name is in the locale's own language, not the default locale's.
    return StringUtil.capitalize(locale.getDisplayName(locale));
  }
}
