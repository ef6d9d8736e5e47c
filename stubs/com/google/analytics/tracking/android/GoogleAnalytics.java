package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the Google Analytics v2 SDK's GoogleAnalytics (served by no registry here): it keeps
 * the debug flag only.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private boolean debug;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }
}
