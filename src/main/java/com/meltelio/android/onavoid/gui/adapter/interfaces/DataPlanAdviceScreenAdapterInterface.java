/*
 * Abstract adapter for a screen that gives data plan advice. It exposes a suggested LegacyDataPlan
 * and carrier next to the current cap, the per-day usage in this cycle, used and projected totals,
 * and an average usage figure.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;

public abstract class DataPlanAdviceScreenAdapterInterface extends ScreenAdapterInterface {

    protected DataPlanAdviceScreenAdapterInterface(Context context, TimeFrame timeFrame) {
        super(context, timeFrame);
    }

    public abstract LegacyDataPlan getSuggestedDataPlan();
    public abstract String getSuggestedCarrierName();
    public abstract long getDataPlanCap();
    /**
     * The cycle start is available to subclasses through getStartDate in the base class.
     */
    public abstract long[] getCycleDailyDataUsage();
    public abstract long getDataUsedInCurrentCycle();
    public abstract long getProjectedDataUsageInCurrentCycle();
    public abstract float getAveragePlanUsage();
}
