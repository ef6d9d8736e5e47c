package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Google Analytics v2 SDK's EasyTracker (served by no registry here): it hands out
 * the one Tracker and counts the activities it is told about; nothing is sent.
 */
public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();
    private static final Tracker tracker = new Tracker();
    private Context context;
    private int startedActivities;

    public static EasyTracker getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void activityStart(Activity activity) {
        startedActivities++;
    }

    public synchronized void activityStop(Activity activity) {
        startedActivities--;
    }
}
