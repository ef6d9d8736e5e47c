/*
 * Lists the recurring plan lengths that have their own name and description strings, and finds the
 * preset whose period matches a given one exactly, field by field.
 */
package com.meltelio.android.onavoid.dataplan;

import com.meltelio.android.onavoid.R;

import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.ReadablePeriod;

public enum RecurringDataPlanPreset {
  Monthly(R.string.plan_name_monthly, R.string.plan_string_monthly, Months.ONE),
  Weekly(R.string.plan_name_weekly, R.string.plan_string_weekly, Days.SEVEN),
  Daily(R.string.plan_name_daily, R.string.plan_string_daily, Days.ONE),
  Days30(R.string.plan_name_30days, R.string.plan_string_30days, Days.days(30)),
  Days28(R.string.plan_name_28days, R.string.plan_string_30days, Days.days(28));

  public final ReadablePeriod period;
  public final int nameResource;
  public final int stringResource;

  private RecurringDataPlanPreset(int nameResource, int stringResource, ReadablePeriod period) {
    this.period = period;
    this.nameResource = nameResource;
    this.stringResource = stringResource;
  }

  /**
   * Period equality is per field, so Days.SEVEN, which is P7D, matches Weekly while a P1W period
   * matches no preset.
   */
  public boolean equalsPeriod(ReadablePeriod otherPeriod) {
    return otherPeriod
        .toPeriod()
        .equals(period.toPeriod());
  }

  /**
   * Returns the first match in declaration order, or null when none matches; RecurringDataPlan
   * then falls back to a printed length or date.
   */
  public static RecurringDataPlanPreset fromPeriod(ReadablePeriod period) {
    for(RecurringDataPlanPreset preset : RecurringDataPlanPreset.values()) {
      if (preset.equalsPeriod(period)) {
        return preset;
      }
    }
    return null;
  }
}
