/*
 * Lists four roaming plan types, each opening its own setup screen for a result, and closes once a
 * setup screen reports success or asks to close. Every plan button uses request code 0, and
 * onActivityResult decides from the returned codes whether this screen finishes and whether it
 * passes RESULT_OK back to its caller. Entry and exit of the screen are logged from onResume and
 * onPause.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;

/**
 * Activity that lets the user pick a roaming plan type.
 * 
 */
public class RoamingSetupScreenActivity extends TrackedBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_roaming_setup_screen_layout);
        initButtons();
    }

    @Override
    public void onResume() {
        super.onResume();

        UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_SCREEN,
                              UiEventLogger.UiEvent.ENTERED_SCREEN);
    }

    @Override
    public void onPause() {
        super.onPause();

        UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_SETUP_SCREEN,
                              UiEventLogger.UiEvent.LEFT_SCREEN);
    }

    /**
     * Any other combination, including a plain back press from a sub-screen, leaves this screen
     * open so the user can pick another plan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 2 also closes this screen
        if (2 == resultCode) {
            // Finishes without setting a result, so the caller receives the default
            // RESULT_CANCELED, unlike the success branch below.
            this.finish();
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // Forwards success to this screen's caller before closing, so a completed plan setup
            // closes both screens.
            this.setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Initializes the plan selection buttons of this activity.
     */
    private void initButtons() {

        // Every plan row gets the same normal and pressed backgrounds through GUIUtils.
        View presetButton = findViewById(R.id.preset_data_cap);
        GUIUtils.setButtonStates(presetButton,
                        R.drawable.old_list_item_bg,
                        R.drawable.old_list_item_bg_pressed);
        presetButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // All four buttons share request code 0, so onActivityResult cannot tell which
                // plan screen returned; it only acts on the result code.
                startActivityForResult(new Intent(RoamingSetupScreenActivity.this,
                                                  UnusedRoamingSetupScreenPresetActivity.class),
                                       0);
            }
        });

        View payPerUseButton = findViewById(R.id.pay_per_use);
        GUIUtils.setButtonStates(payPerUseButton, R.drawable.old_list_item_bg,
                        R.drawable.old_list_item_bg_pressed);
        payPerUseButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivityForResult(new Intent(RoamingSetupScreenActivity.this,
                                                  UnusedRoamingSetupScreenPayPerUseActivity.class),
                                       0);
            }
        });

        View prepaidButton = findViewById(R.id.prepaid_plan);
        GUIUtils.setButtonStates(prepaidButton,
                        R.drawable.old_list_item_bg,
                        R.drawable.old_list_item_bg_pressed);
        prepaidButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivityForResult(new Intent(RoamingSetupScreenActivity.this,
                                                  UnusedRoamingSetupScreenPrepaidActivity.class),
                                       0);
            }
        });

        View unlimitedButton = findViewById(R.id.unlimited_plan);
        GUIUtils.setButtonStates(unlimitedButton,
                        R.drawable.old_list_item_bg,
                        R.drawable.old_list_item_bg_pressed);
        unlimitedButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The unlimited screen sets RESULT_OK and finishes when its button is pressed,
                // which takes the success branch of onActivityResult.
                startActivityForResult(new Intent(RoamingSetupScreenActivity.this,
                                                  RoamingSetupScreenUnlimitedActivity.class),
                                       0);
            }
        });
    }

}
