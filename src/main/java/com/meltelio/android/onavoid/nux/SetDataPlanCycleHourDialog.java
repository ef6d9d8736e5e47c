/*
 * Activity that lets the user choose a start time for a prepaid plan and returns it as an HH:mm
 * string. onCreate sets the picker to any time passed in EXTRA_START_HOUR. OK puts the chosen time
 * into the launching intent and returns it with RESULT_OK. Cancel returns RESULT_CANCELED with no
 * data.
 */
package com.meltelio.android.onavoid.nux;

import android.os.Bundle;
import android.view.View;

import com.google.common.base.Strings;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.common.gui.views.TimePickerView;
import com.meltelio.android.onavoid.R;

import org.joda.time.LocalTime;

public class SetDataPlanCycleHourDialog extends BaseTrackedActivity {

    public static final String EXTRA_START_HOUR = "plan_start_hour";
    
    private TimePickerView timePicker;
    
    @Override
    protected String baseNameForAnalytics() {
        return "start_date_hour_12";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_cycle_prepaid_start_hour_dialog);
        timePicker = (TimePickerView) getView(R.id.picker_time);

        if (getIntent().hasExtra(EXTRA_START_HOUR)) {
            String startTimeStr = getIntent().getStringExtra(EXTRA_START_HOUR);
            
            // A null or empty value leaves the picker at its default time.
            if (!Strings.isNullOrEmpty(startTimeStr)) {
                getIntent().removeExtra(EXTRA_START_HOUR);
                timePicker.setSelectedTime(LocalTime.parse(startTimeStr));
            }
        }

        initButtons();
    }


    private void initButtons() {
        getView(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        getView(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always formats as 24-hour HH:mm, whatever the display format, because
                // SetDataPlanCycle parses it with LocalTime.parse.
                final String timeStr = timePicker.getSelectedTime().toString("HH:mm");
                // Sends the launching intent back as the result, with the time added.
                setResult(RESULT_OK, getIntent().putExtra(EXTRA_START_HOUR, timeStr));
                finish();
            }
        });
    }
    
}
