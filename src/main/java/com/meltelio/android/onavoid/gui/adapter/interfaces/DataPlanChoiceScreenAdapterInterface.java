/*
 * Abstract adapter for choosing a data plan. The candidates come from getPresetDataPlans, and the
 * chosen LegacyDataPlan is passed back through setSelectedDataPlan.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;

import java.util.List;

public abstract class DataPlanChoiceScreenAdapterInterface extends ScreenAdapterInterface {
    protected DataPlanChoiceScreenAdapterInterface(Context context, TimeFrame timeFrame) {
        super(context, timeFrame);
    }

    public abstract List<LegacyDataPlan> getPresetDataPlans();

    /**
     * Takes a plan object rather than an index into the preset list.
     */
    public abstract void setSelectedDataPlan(LegacyDataPlan selectedDataPlan);
}
