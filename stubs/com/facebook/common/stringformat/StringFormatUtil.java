package com.facebook.common.stringformat;

import java.util.Locale;

/**
 * Stand-in for the maker's string-format helper (no registry serves it): String.format in a locale
 * that keeps digits and separators the same on every device.
 */
public class StringFormatUtil {

    public static String formatStrLocaleSafe(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
