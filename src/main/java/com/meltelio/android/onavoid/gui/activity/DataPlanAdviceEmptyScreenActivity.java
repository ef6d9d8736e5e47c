package com.meltelio.android.onavoid.gui.activity;

import android.os.Bundle;

import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;

/**
 * Simple screen that says to the user that plan advice needs a domestic data plan.
 */
public class DataPlanAdviceEmptyScreenActivity extends TrackedBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_data_plan_advice_empty_screen);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Entered and left events pair with onResume and onPause, one pair per visible stretch.
        UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_ADVICE_SCREEN_EMPTY,
                              UiEventLogger.UiEvent.ENTERED_SCREEN);
    }

    @Override
    public void onPause() {
        super.onPause();

        UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_ADVICE_SCREEN_EMPTY,
                              UiEventLogger.UiEvent.LEFT_SCREEN);
    }
}
