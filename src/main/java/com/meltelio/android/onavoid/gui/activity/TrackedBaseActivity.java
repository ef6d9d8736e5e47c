/*
 * An abstract base activity that records a page view on every resume, through a helper built in
 * the constructor and bound to this activity.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.Activity;

import com.meltelio.android.onavoid.gui.TrackedActivityHelper;

public abstract class TrackedBaseActivity extends Activity {

    private TrackedActivityHelper trackedActivityHelper;

    public TrackedBaseActivity() {
        super();
        trackedActivityHelper = new TrackedActivityHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackedActivityHelper.trackResume();
    }
}
