package com.meltelio.android.onavoid.gui.activity;

import android.app.Activity;

import com.squareup.otto.Bus;

/**
 * The feedback half of the launch chain: a first-run screen that is done calls finished(), which
 * closes it and tells LauncherActivity (on the bus) which screen finished, so it opens the next.
 */
public class ActivityLaunchFeedbackLoop {

    public static void finished(Activity activity, Bus bus) {
        // Otto delivers the post synchronously, so LauncherActivity handles it before finish()
        // runs; the runtime class is sent, so a subclass reports its own class.
        bus.post(new ActivityFinishedEvent(activity.getClass()));
        activity.finish();
    }

    public static class ActivityFinishedEvent {
        public final Class<? extends Activity> activityClass;

        public ActivityFinishedEvent(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
        }
    }
}
