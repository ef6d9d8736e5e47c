package com.facebook.acra;

import com.facebook.common.errorreporting.FbCrashReporter;

/**
 * Stand-in for the maker's crash-reporting library (no registry serves it). init() hands back an
 * ErrorReporter that keeps its custom data in memory; nothing is installed or sent anywhere.
 */
public class ACRA {
    private static ErrorReporter reporter;

    public static synchronized ErrorReporter init(FbCrashReporter crashReporter, String reportUri, boolean isInternalBuild) {
        reporter = new ErrorReporter(reportUri);
        return reporter;
    }

    public static synchronized ErrorReporter getErrorReporter() {
        return reporter;
    }
}
