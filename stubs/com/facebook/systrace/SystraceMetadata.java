package com.facebook.systrace;

/**
 * Stand-in for the maker's systrace helper (no registry serves it). Nothing is traced here, so
 * there is no thread metadata to write.
 */
public class SystraceMetadata {

    public static void traceCurrentThreadMetadata() {
    }
}
