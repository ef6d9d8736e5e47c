package com.meltelio.android.onavoid.gui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.onavoid.nux.NuxActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * The app's entry point (launcher icon, widgets, notifications). A new user, one who has not
 * accepted the terms, goes through the first-run screens: Welcome, Terms, then the data plan wizard,
 * each opened here when the one before reports through ActivityLaunchFeedbackLoop that it is done.
 * Anyone else goes straight to the main screen.
 */
public class LauncherActivity extends BaseActivity {

    /**
     * The main screen, named by class name.
     */
    public static final String MAIN_ACTIVITY = MainActivity.class.getName();

    @Inject Bus bus;
    @Inject CommonSettings commonSettings;

    @Override
    protected String baseNameForAnalytics() {
        return "launcher";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the activity, so events arrive while it is stopped
        // under the first-run screens.
        bus.register(this);
        if (isNewUser()) {
            // This activity is not finished here. It stays below the first-run screens to get
            // their events and onRestart.
            startActivity(new Intent(this, WelcomeScreenActivity.class));
        } else {
            startMainActivity();
        }
    }

    /**
     * Back here once the first-run screens are closed: after the terms were accepted the user goes
     * on to the main screen; one who left before that leaves the app.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isNewUser()) {
            finish();
        } else {
            startMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    @Subscribe
    public void onActivityFinished(ActivityLaunchFeedbackLoop.ActivityFinishedEvent event) {
        // Matched by exact class. Events from any other screen are ignored.
        if (event.activityClass == WelcomeScreenActivity.class) {
            startActivity(TermsActivity.intent(this).build());
        } else if (event.activityClass == TermsActivity.class) {
            startActivity(new Intent(this, NuxActivity.class).putExtra(NuxActivity.EXTRA_IS_DURING_NUX, true));
        }
    }

    private boolean isNewUser() {
        // A user counts as new until a terms-of-service identifier is stored.
        return !commonSettings.acceptedTermsOfServiceIdentifier().get().isPresent();
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finished so that Back from the main screen does not come back here.
        finish();
    }
}
