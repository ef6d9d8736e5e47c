/*
 * Base activity that logs lifecycle analytics events through an injected Eventer, each named
 * "auto_" plus the subclass's base name and a suffix, and runs a RageShake while the activity is
 * resumed. onCreate injects eventer and creates the RageShake that onResume starts and onPause
 * stops. A stopwatch times each resumed span, and its seconds go out with the paused event.
 */
package com.meltelio.android.common.gui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.rageshake.RageShake;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.ViewUtil;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public abstract class BaseTrackedActivity extends FragmentActivity {

    @Inject
    protected Eventer eventer;

    // Measures how long the activity stays resumed
    private Stopwatch resumedStopwatch = Stopwatch.createUnstarted();

    protected RageShake rageShake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so eventer is set before any later lifecycle
        // callback uses it.
        DaggerInjector.inject(this);
        super.onCreate(savedInstanceState);
        rageShake = new RageShake(this);
    }

    /**
     * A subclass returning "oss_licenses" gives events such as "auto_oss_licenses_resumed".
     */
    protected abstract String baseNameForAnalytics();

    private String eventNamePrefix() {
        return "auto_" + baseNameForAnalytics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventer.addEvent(eventNamePrefix() + "_resumed");
        rageShake.start();
        // The guard keeps start() off an already running stopwatch, which Guava rejects with
        // IllegalStateException.
        if (!resumedStopwatch.isRunning()) {
            resumedStopwatch.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Elapsed time is read before stop().reset() clears it, and whole seconds are truncated,
        // so a 1.9 s resume reports 1.
        final long elapsedSeconds = resumedStopwatch.elapsed(TimeUnit.SECONDS);
        rageShake.stop();
        resumedStopwatch.stop().reset();
        eventer.addEvent(eventNamePrefix() + "_paused", ImmutableMap.<String, Object>of("elapsed_seconds", elapsedSeconds));

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        eventer.addEvent(eventNamePrefix() + "_user_leave_hint");
    }


    // Workaround for an Android bug with an empty saved instance state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // When there is no saved instance state, store a flag so the bundle is not empty
        if (outState.isEmpty()) {
            outState.putBoolean("android_bug_workaround", true);
        }
        super.onSaveInstanceState(outState);
    }

    public <T extends View> T getView(final int id) {
        return ViewUtil.<T>getView(this, id);
    }

}
