package com.facebook.common.locale;

import java.util.Locale;

/**
 * Stand-in for the maker's locale-name mapper (no registry serves it): the locale's name as the
 * maker's platform writes it, language and country joined by an underscore ("en_US"), or the
 * language alone when the locale has no country.
 */
public class FBLocaleMapper {

    public static String mapLocale(Locale locale) {
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
