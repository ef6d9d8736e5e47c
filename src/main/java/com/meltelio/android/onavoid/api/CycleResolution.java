package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.R;

/**
 * How finely a cycle's usage is grouped for the chart. The order is the order of the resolution
 * menu, so fromIndex maps a menu position back to its resolution.
 */
public enum CycleResolution {
    Hourly(R.string.cycle_resolution_hourly),
    Daily(R.string.cycle_resolution_daily),
    Weekly(R.string.cycle_resolution_weekly);

    public final int descriptionResourceId;

    CycleResolution(int descriptionResourceId) {
        this.descriptionResourceId = descriptionResourceId;
    }

    /**
     * An index outside 0..2 throws. Reordering the constants changes which menu position maps to
     * which resolution.
     */
    public static CycleResolution fromIndex(int index) {
        return values()[index];
    }
}
