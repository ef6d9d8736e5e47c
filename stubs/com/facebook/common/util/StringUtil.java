package com.facebook.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's string helpers (no registry serves them): the members that the tree calls.
 */
public class StringUtil {

    /** Splits on every occurrence of the separator; empty parts are kept. */
    public static List<String> splitString(String s, char separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start)) {
            parts.add(s.substring(start, i));
            start = i + 1;
        }
        parts.add(s.substring(start));
        return parts;
    }

    /** The string with its first character in upper case. */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
