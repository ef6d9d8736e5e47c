package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Analytics v2 SDK's Tracker (served by no registry here): it records the
 * events and views it is given in memory; nothing is sent.
 */
public class Tracker {
    private final List<String> hits = new ArrayList<String>();

    public synchronized void sendEvent(String category, String action, String label, Long value) {
        hits.add("event:" + category + "/" + action + "/" + label + "/" + value);
    }

    public synchronized void sendView(String appScreen) {
        hits.add("view:" + appScreen);
    }
}
