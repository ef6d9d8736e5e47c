/*
 * Grades remaining plan time into a status; non-prepaid plans are always Safe.
 */
package com.meltelio.android.onavoid.utils;

import com.meltelio.android.onavoid.dataplan.DataPlan;

public class DataPlanTimeLeftStatusProvider {
    public enum DataPlanTimeLeftStatus {
        Safe, Warning, Danger, Exceeded
    }

    /**
     * Fraction thresholds are inclusive: 0 or less is Exceeded, 0.05 Danger, 0.25 Warning, 0.3
     * Safe; NaN fails every comparison and yields Safe.
     */
    public static DataPlanTimeLeftStatus getTimeLeftStatus(DataPlan dataPlan, float timeLeftPercentage) {
        if (dataPlan.dataPlanType() == DataPlan.DataPlanType.PREPAID_DATA_PLAN) {
            if (timeLeftPercentage <= 0f) {
                return DataPlanTimeLeftStatus.Exceeded;
            }
            if (timeLeftPercentage <= 0.10f) {
                return DataPlanTimeLeftStatus.Danger;
            }
            if (timeLeftPercentage <= 0.25f) {
                return DataPlanTimeLeftStatus.Warning;
            }
        }
        return DataPlanTimeLeftStatus.Safe;
    }
}
