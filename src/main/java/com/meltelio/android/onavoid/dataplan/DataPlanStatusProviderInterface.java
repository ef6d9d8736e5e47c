package com.meltelio.android.onavoid.dataplan;

import com.meltelio.android.common.gui.TimeFrame;

import org.joda.time.DateTime;
import org.joda.time.ReadablePeriod;

/**
 * The current data plan's cycle and the usage counted in it, for the services, widgets and
 * screens that only read them.
 */
public interface DataPlanStatusProviderInterface {
    int getActiveDataPlanId();

    boolean isActiveDataPlanDefined();

    long getCap();

    long getDataUsedSinceCycleStart();

    long getDataUsedSince(DateTime startDate);

    DateTime getCurrentCycleStartDate();

    ReadablePeriod getCurrentCyclePeriod();

    DateTime getOldestCycleStartDate();

    int getCurrentDayInCycle();

    int getNumDaysInCurrentCycle();

    boolean isCurrentCycleTheFirstCycle();

    int daysLeft();

    int daysPassed();

    long getPredictedUsage(TimeFrame timeFrame);

    LegacyDataPlan getActiveDataPlan();

    LegacyDataPlan getActiveDataPlan(boolean isRoaming);

    PresetCapDataPlan.LimitType getBillingCycleType();

    double getCost();

    /**
     * Takes the plan as an argument, so it can be asked about a plan other than the active one.
     */
    boolean isTimeBasedCap(LegacyDataPlan plan);
}
