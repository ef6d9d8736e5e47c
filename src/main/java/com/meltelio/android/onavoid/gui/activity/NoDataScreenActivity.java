/*
 * Shows a fixed layout telling the user that nothing has been captured yet, and logs entering and
 * leaving the screen on each resume and pause.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.os.Bundle;

import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;

/**
 * Simple screen that says to the user that no data was captured so far.
 * 
 */
public class NoDataScreenActivity extends TrackedBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_no_data_screen);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the LEFT_SCREEN event in onPause, so each visit is logged as an enter and a
        // leave.
        UiEventLogger.trackUi(UiEventLogger.UiElement.APP_WATCH_SCREEN_EMPTY,
                              UiEventLogger.UiEvent.ENTERED_SCREEN);
    }

    @Override
    public void onPause() {
        super.onPause();

        UiEventLogger.trackUi(UiEventLogger.UiElement.APP_WATCH_SCREEN_EMPTY,
                              UiEventLogger.UiEvent.LEFT_SCREEN);
    }
}
