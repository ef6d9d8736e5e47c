/*
 * Reports a page view to the analytics singleton for a given activity. The page path is `/`
 * followed by the last dot-separated segment of the activity's local class name.
 */
package com.meltelio.android.onavoid.gui;

import android.app.Activity;

import com.meltelio.android.common.utils.AnalyticsUtils;

public class TrackedActivityHelper {
    private final Activity activity;

    public TrackedActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void trackResume() {
        analytics().trackPageView("/" + getTrackedPageName());
    }

    public AnalyticsUtils analytics() {
        return AnalyticsUtils.getInstance(activity);
    }

    protected String getTrackedPageName() {
        String[] splitClassName = activity.getLocalClassName().split("\\.");
        // For example, `gui.MainActivity` becomes `MainActivity`. The fallback covers a name made
        // only of dots, for which `split` returns an empty array.
        return splitClassName.length < 1 ? activity.getLocalClassName() : splitClassName[splitClassName.length - 1];
    }

}
