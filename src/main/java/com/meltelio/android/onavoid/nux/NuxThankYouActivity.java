/*
 * Final screen of the setup flow. It logs "nux_finish_page" when created. Its OK button marks the
 * main activity's dialogs as seen, turns off the upgrade welcome dialog, closes the screen and
 * logs "nux_finish_ok".
 */
package com.meltelio.android.onavoid.nux;

import android.os.Bundle;
import android.view.View;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import javax.inject.Inject;

public class NuxThankYouActivity extends BaseTrackedActivity {

    @Inject EagerEventer eventer;
    @Inject CountSettings settings;

    @Override
    protected String baseNameForAnalytics() {
        return "nux_finish";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injecting before super.onCreate sets eventer and settings before this method and the
        // click handler use them.
        DaggerInjector.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nux_thank_you_activity);
        getView(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.seenMainActivityNuxDialogs().set(true);
                settings.shouldShowUpgradeWelcomeDialog().set(false);
                // finish only schedules the close, so the event below is still recorded.
                finish();
                eventer.addEvent(baseNameForAnalytics() + "_ok");
            }
        });
        eventer.addEvent(baseNameForAnalytics() + "_page");
    }
}
