package com.facebook.systrace;

/**
 * Stand-in for the maker's systrace wrapper (no registry serves it). No trace is ever being taken
 * here, so isTracing() answers false for every tag and sections are not written.
 */
public class Systrace {

    public static boolean isTracing(long tag) {
        return false;
    }

    public static void beginSection(long tag, String sectionName) {
    }

    public static void endSection(long tag) {
    }
}
