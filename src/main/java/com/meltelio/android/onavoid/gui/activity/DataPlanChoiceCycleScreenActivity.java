package com.meltelio.android.onavoid.gui.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.adapter.PresetDataPlanStartScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.PresetDataPlanStartScreenAdapterInterface;

/**
 * After a preset plan is picked: the day of the month its cycle starts on. Picking a day stores it
 * and returns RESULT_OK.
 */
public class DataPlanChoiceCycleScreenActivity extends ListActivity {
    private PresetDataPlanStartScreenAdapterInterface mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.old_plan_start_day_title);

        // The adapter is only used to store the chosen day for a monthly plan.
        mAdapter = new PresetDataPlanStartScreenAdapter(this, TimeFrame.MONTHLY);

        // Days 1 to 31 are offered whatever the month's length.
        Integer[] days = new Integer[31];
        for (int i = 0; i < days.length; i++) {
            days[i] = i + 1;
        }
        setListAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, days));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Row 0 is day 1, so row 14 stores day 15.
        mAdapter.setDataPlanStartDay(position + 1);
        // Leaving by Back sets no result, and the caller gets RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_SETUP_CYCLE_START_SCREEN, UiEventLogger.UiEvent.ENTERED_SCREEN);
    }

    @Override
    public void onPause() {
        super.onPause();
        UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_SETUP_CYCLE_START_SCREEN, UiEventLogger.UiEvent.LEFT_SCREEN);
    }
}
