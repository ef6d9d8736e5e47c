/*
 * Small helpers for taking the tail of a string.
 */
package com.meltelio.android.common.utils;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class StringUtils {

    public static String lastElement(String original, String separator) {
        // Without the separator lastIndexOf gives -1, so the whole string is returned; a/b/c with
        // / gives c, and a trailing separator gives empty.
        int start = original.lastIndexOf(separator)+1;
        return (start<original.length())?original.substring(start):"";
    }

    public static Optional<String> suffix(String s, int length) {
        return suffix(Optional.fromNullable(s), length);
    }

    public static Optional<String> suffix(Optional<String> s, int length) {
        Preconditions.checkArgument(length >= 0);
        if (!s.isPresent())
            return Optional.absent();
        // A length beyond the string returns all of it; a negative length fails the check, and
        // null gives absent.
        return Optional.of(s.get().substring(Math.max(s.get().length() - length,0)));
    }

    public static String suffix(String s, int length, String defaultString) {
        return suffix(s, length).or(defaultString);
    }
}
