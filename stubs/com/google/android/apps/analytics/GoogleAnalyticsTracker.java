package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the older Google Analytics SDK's GoogleAnalyticsTracker (served by no registry
 * here): it records the page views and events it is given in memory; nothing is sent.
 */
public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
    private final List<String> hits = new ArrayList<String>();
    private String accountId;
    private int dispatchPeriod;
    private boolean debug;

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
        this.dispatchPeriod = dispatchPeriod;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Always false here; the SDK's tracker answers true when it starts sending queued hits.
     */
    public synchronized boolean dispatch() {
        return false;
    }

    public synchronized void setDispatchPeriod(int dispatchPeriod) {
        this.dispatchPeriod = dispatchPeriod;
    }

    public synchronized boolean setCustomVar(int index, String name, String value, int scope) {
        return true;
    }

    public synchronized void trackPageView(String pageUrl) {
        hits.add("view:" + pageUrl);
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        hits.add("event:" + category + "/" + action + "/" + label + "/" + value);
    }
}
