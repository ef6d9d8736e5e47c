package com.meltelio.android.onavoid.dataplan;

/**
 * A short word on how far into the plan's cap the usage is.
 */
public class DataPlanProgressStatus {

    /**
     * The bounds are exclusive: 49 is "On track", 50 "Watch your usage", 80 "Close to your cap",
     * 100 and above "Over your cap".
     */
    public static String getStatusMessage(int percentageUsed) {
        if (percentageUsed < 50) {
            return "On track";
        } else if (percentageUsed < 80) {
            return "Watch your usage";
        } else if (percentageUsed < 100) {
            return "Close to your cap";
        }
        return "Over your cap";
    }
}
