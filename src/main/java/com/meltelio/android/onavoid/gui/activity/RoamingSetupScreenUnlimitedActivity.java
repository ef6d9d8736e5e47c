/*
 * Sets up an unlimited roaming plan with one button: pressing it stores the plan through a monthly
 * RoamingSetupScreenAdapter, sets RESULT_OK, shows a long toast and finishes.
 * RoamingSetupScreenActivity reads that RESULT_OK and closes in turn. Entry and exit of the screen
 * are logged from onResume and onPause.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.adapter.RoamingSetupScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.RoamingSetupScreenAdapterInterface;

/**
 * Activity that sets up an unlimited roaming plan.
 * 
 */
public class RoamingSetupScreenUnlimitedActivity extends TrackedBaseActivity {

    private RoamingSetupScreenAdapterInterface mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_roaming_setup_screen_unlimited_layout);
        // The adapter is built for a monthly time frame on the base context and is used only by
        // the button handler.
        mAdapter = new RoamingSetupScreenAdapter(getBaseContext(), TimeFrame.MONTHLY);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.old_unlimited_plan_title);

        View pauseCounters = findViewById(R.id.pause_counters);
        GUIUtils.setButtonStates(pauseCounters, R.drawable.old_blue_button, R.drawable.old_blue_button_pressed);
        pauseCounters.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mAdapter.setUnlimitedPlan();
                // The result is set before finish so the calling screen receives RESULT_OK;
                // leaving the screen by back press returns no OK.
                RoamingSetupScreenUnlimitedActivity.this.setResult(Activity.RESULT_OK);

                Toast.makeText(getApplicationContext()
                                       .getApplicationContext(),
                               R.string.old_unlimited_roaming_counters_pause,
                               Toast.LENGTH_LONG).show();

                RoamingSetupScreenUnlimitedActivity.this.finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_UNLIMITED_SCREEN,
                              UiEventLogger.UiEvent.ENTERED_SCREEN);
    }

    @Override
    public void onPause() {
        super.onPause();

        UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_UNLIMITED_SCREEN,
                              UiEventLogger.UiEvent.LEFT_SCREEN);
    }

}
