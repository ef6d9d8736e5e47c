package com.meltelio.android.common.utils;

import java.util.Locale;

/**
 * ISO 3166 country codes.
 */
public class Iso3166 {
  /** The English name of the country with the two-letter code given; "" for an unknown code. */
  public static String getCountryNameFromCountryCode(String countryCode) {
    // Null and "" both give "" without a Locale lookup.
    if (countryCode == null || countryCode.isEmpty()) {
      return "";
    }
    // Upper-cased with Locale.US, so a Turkish default locale cannot change the letter i.
    String name = new Locale("", countryCode.toUpperCase(Locale.US)).getDisplayCountry(Locale.ENGLISH);
    // Locale gives back the code itself for a country it does not know, and that counts as
    // unknown.
    return name.equalsIgnoreCase(countryCode) ? "" : name;
  }
}
