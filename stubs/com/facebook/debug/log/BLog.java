package com.facebook.debug.log;

import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for the maker's log helper (no registry serves it): android.util.Log with a tag that is
 * a String or a class (its simple name), a printf-style message and an optional Throwable.
 */
public class BLog {

    private static String tag(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }

    private static String format(String fmt, Object... args) {
        return args.length == 0 ? fmt : String.format(Locale.US, fmt, args);
    }

    public static boolean isLoggable(int level) {
        return Log.isLoggable("BLog", level);
    }

    public static void v(Object tag, String fmt, Object... args) {
        Log.v(tag(tag), format(fmt, args));
    }

    public static void d(Object tag, String fmt, Object... args) {
        Log.d(tag(tag), format(fmt, args));
    }

    public static void i(Object tag, Throwable t, String fmt, Object... args) {
        Log.i(tag(tag), format(fmt, args), t);
    }

    public static void w(Object tag, String fmt, Object... args) {
        Log.w(tag(tag), format(fmt, args));
    }

    public static void w(Object tag, String msg, Throwable t) {
        Log.w(tag(tag), msg, t);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void e(Object tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
    }
}
