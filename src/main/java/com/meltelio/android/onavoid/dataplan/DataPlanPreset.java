/*
 * Defines the fixed plan lengths offered as presets. Each preset pairs a name string resource and
 * a description string resource with a Joda period, and `fromPeriod` maps any period back to its
 * matching preset.
 */
package com.meltelio.android.onavoid.dataplan;

import com.meltelio.android.onavoid.R;

import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.ReadablePeriod;
import org.joda.time.Weeks;

public enum DataPlanPreset {

    Monthly(R.string.plan_name_monthly, R.string.plan_string_monthly, Months.ONE),
    Weekly(R.string.plan_name_weekly, R.string.plan_string_weekly, Weeks.ONE),
    Daily(R.string.plan_name_daily, R.string.plan_string_daily, Days.ONE),
    Days30(R.string.plan_name_30days, R.string.plan_string_30days, Days.days(30));

    public final ReadablePeriod period;
    public final int nameResource;
    public final int stringResource;

    DataPlanPreset(int nameResource, int stringResource, ReadablePeriod period) {
        this.period = period;
        this.nameResource = nameResource;
        this.stringResource = stringResource;
    }

    public boolean equalsPeriod(ReadablePeriod otherPeriod) {
        // Compares by field values, not by length in time. So `Weeks.ONE` does not match
        // `Days.days(7)`, and `Months.ONE` does not match `Days30`.
        return otherPeriod.toPeriod().equals(this.period.toPeriod());
    }

    public static DataPlanPreset fromPeriod(ReadablePeriod period) {
        for (DataPlanPreset value : DataPlanPreset.values()) {
            if (value.equalsPeriod(period)) {
                return value;
            }
        }
        // A period matching no preset, such as `Days.days(14)`, gives null, so callers must check
        // for it.
        return null;
    }
}
