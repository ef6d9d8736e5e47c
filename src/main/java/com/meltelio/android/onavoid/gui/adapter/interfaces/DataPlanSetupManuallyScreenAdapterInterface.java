/*
 * A plain interface, unlike its siblings, which extend the shared base. It lets a user enter a
 * data plan by hand: the plan parameters, the day the cycle starts, and data already used since a
 * given date. It also holds the broadcast action string for plan changes.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;

import java.util.Date;

public interface DataPlanSetupManuallyScreenAdapterInterface {
    public static final String DATA_PLAN_CHANGED_ACTION = "com.meltelio.android.onavoid.DATA_PLAN_CHANGED";
    LegacyDataPlan getDataPlanParameters();
    void setDataPlanParameters(LegacyDataPlan dataPlan);
    /**
     * An overload that also sets the day of the month on which measurement begins.
     */
    void setDataPlanParameters(LegacyDataPlan dataPlan, int dayInMonthDataPlanMeasurementBegins);

    boolean isDataPlanListAvailable();
    String getProbableCarrier();

    int getDataPlanStartDay();
    void setDataPlanStartDay(int startDay);

    void setPreviouslyUsedDataInMb(int dataInMb, Date startDate);
    int getPreviouslyUsedDataInMb();

}
