/*
 * Hosts the terms-of-service fragment, built from the launching intent, and can hide its header
 * when an extra asks for it. The activity listens on the event bus only while it is resumed, so a
 * continue click from the fragment reaches continueClicked only in that window. That handler
 * passes control to ActivityLaunchFeedbackLoop. A page event is recorded on every resume, so
 * returning to this screen counts again.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.meltelio.android.common.gui.TermsOfServiceFragment;
import com.meltelio.android.common.gui.TermsOfServiceFragment.ContinueClickedEvent;
import com.meltelio.android.common.gui.TermsOfServiceFragment.IntentBuilder;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.common.utils.AndroidUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class TermsActivity  extends BaseActivity {

    public static final String EXTRA_HIDE_HEADER = "extra_hide_header";

    @Inject
    EagerEventer eagerEventer;

    @Inject
    Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("started");
        setContentView(R.layout.activity_terms);

        // A missing extra gives an absent Optional, which or(false) turns into keeping the header.
        Boolean hideHeader = AndroidUtils.getBooleanExtra(getIntent(), EXTRA_HIDE_HEADER)
                .or(false);
        if (hideHeader) {
            findViewById(R.id.header).setVisibility(View.GONE);
        }

        // replace, rather than add, leaves a single terms fragment in the placeholder.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.fragment_placeholder,
                        TermsOfServiceFragment.newInstanceFromIntent(getIntent(), true)).commit();
        Logger.d("finished");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register here and unregister in onPause so the bus holds no reference to a paused
        // activity and this handler never fires off screen.
        bus.register(this);
        eagerEventer.addEvent("privacy_policy_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected String baseNameForAnalytics() {
        return "tospp";
    }

    @Subscribe
    public void continueClicked(ContinueClickedEvent ignored) {
        ActivityLaunchFeedbackLoop.finished(this, bus);
    }

    /**
     * Gives callers the fragment's intent builder aimed at this activity, so the fragment's
     * options travel in the same intent that newInstanceFromIntent reads.
     */
    public static IntentBuilder intent(Context source) {
        return new IntentBuilder(source, TermsActivity.class);
    }
}
