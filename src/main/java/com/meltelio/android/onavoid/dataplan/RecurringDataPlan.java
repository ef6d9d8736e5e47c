/*
 * Models a data plan that repeats either on a fixed day of each month or every fixed number of
 * days, and works out which cycle contains the current time. Exactly one of cycle day and
 * days-to-cycle is kept, and its presence decides the kind of plan. cycleStartTime and
 * cycleEndTime recompute the cycle lazily once the stored end has passed. Both fromJson and the
 * nested Builder construct an instance and recompute its cycle straight away. The Builder turns a
 * chosen period and an optional day of month into those two fields, and RecurringDataPlanPreset
 * maps periods to display strings.
 */
package com.meltelio.android.onavoid.dataplan;

import android.content.res.Resources;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.common.utils.DateUtils;
import com.meltelio.android.common.utils.PeriodPrinter;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.ReadablePeriod;
import org.json.JSONException;
import org.json.JSONObject;

public class RecurringDataPlan extends DataPlan {

  /**
   * Exactly one of these two is present; a present cycle day selects the monthly case everywhere.
   */
  private Optional<Integer> mCycleDay = Optional.<Integer>absent();
  private Optional<Integer> mDaysToCycle = Optional.<Integer>absent();
  /**
   * Null until the first recalculation, so the first read of the cycle always computes it.
   */
  private DateTime mCycleEndTime = null;

  private RecurringDataPlan(DateTime planStartTime,
                            DateTime cycleStartTime,
                            Optional<Long> cap,
                            Optional<Integer> cycleDay,
                            Optional<Integer> daysToCycle,
                            boolean isDefault) {
    Preconditions.checkArgument(cycleDay.isPresent() || daysToCycle.isPresent(),
        "You must provide cycleDay or daysToCycle.");
    Preconditions.checkArgument(!cycleDay.isPresent() || !daysToCycle.isPresent(),
        "You must provide cycleDay or daysToCycle, but not both.");
    // The lower bound of 1 keeps the stepping loops in getPreviousPeriodOccurence from running
    // forever on a zero step.
    if(daysToCycle.isPresent() && daysToCycle.get() < 1) {
      throw new IllegalArgumentException("Argument daysToCycle cannot be less than 1.");
    }

    mPlanStartTime = planStartTime;
    mCycleStartTime = cycleStartTime;
    mDataCap = cap;
    mCycleDay = cycleDay;
    mDaysToCycle = daysToCycle;
    mDefaultPlan = isDefault;
  }

  private boolean isMonthlyPlan() {
    return mCycleDay.isPresent();
  }

  /**
   * Finds the start of the monthly cycle containing now, keeping the current time of day. Before
   * this month's cycle day the previous month is used, but if that month is too short the start
   * falls on the 1st of this month; with cycle day 31 on 10 March, February has 28 days, so the
   * start is 1 March.
   */
  private static DateTime getPreviousMonthlyOccurence(int cycleDay) {
    DateTime curTime = DateTime.now();
    DateTime startTime;
    if (curTime.dayOfMonth().get() < cycleDay) {
      if (curTime
          .minusMonths(1)
          .dayOfMonth()
          .getMaximumValue() < cycleDay) {
        startTime = curTime.withDayOfMonth(1);
      } else {
        startTime = curTime
            .minusMonths(1)
            .withDayOfMonth(cycleDay);
      }
    } else {
      // Today is on or after the cycle day, so this month's cycle day exists and is not in the
      // future.
      startTime = curTime.withDayOfMonth(cycleDay);
    }
    return startTime;
  }

  /**
   * Steps the anchor back until it is not after now, then forward while the next boundary is
   * already past, leaving the last boundary at or before now; with anchor 1 January, 7 days and
   * now 20 January it moves to 8 January, then 15 January, and stops because 22 January is not yet
   * past.
   */
  private static DateTime getPreviousPeriodOccurence(DateTime startDate, int daysToCycle) {
    DateTime curTime = startDate;
    while (curTime.isAfterNow()) {
      curTime = curTime.minusDays(daysToCycle);
    }
    while (curTime.plusDays(daysToCycle).isBeforeNow()) {
      curTime = curTime.plusDays(daysToCycle);
    }
    return curTime;
  }

  /**
   * Rebuilds both ends of the cycle containing now. The monthly start comes from the cycle day
   * alone, while the periodic start steps from the previously stored start, so that field must
   * already hold a boundary of the series.
   */
  private void recalculateCycle() {
    if (isMonthlyPlan()) {
      mCycleStartTime = getPreviousMonthlyOccurence(mCycleDay.get());
      if (mCycleStartTime.dayOfMonth().get() < mCycleDay.get()) {
        // A start moved to the first of the month ends on the cycle day of that same month.
        mCycleEndTime = mCycleStartTime.withDayOfMonth(mCycleDay.get());
      } else {
        // Joda clamps a month addition to the last valid day, so cycle day 31 from 31 January
        // gives 28 February in a non-leap year, which the extra day turns into 1 March.
        mCycleEndTime = mCycleStartTime.plusMonths(1);
        if (mCycleEndTime.dayOfMonth().get() < mCycleDay.get()) {
          mCycleEndTime = mCycleEndTime.plusDays(1);
        }
      }
    } else {
      mCycleStartTime = getPreviousPeriodOccurence(mCycleStartTime, mDaysToCycle.get());
      mCycleEndTime = mCycleStartTime.plusDays(mDaysToCycle.get());
    }
    // Both ends are truncated to midnight, so cycles run from day boundary to day boundary
    // whatever time of day now carried.
    mCycleStartTime = mCycleStartTime.withTimeAtStartOfDay();
    mCycleEndTime = mCycleEndTime.withTimeAtStartOfDay();
    // Keeps the plan start from being later than the current cycle start.
    if(mCycleStartTime.isBefore(mPlanStartTime)) {
      mPlanStartTime = mCycleStartTime;
    }
  }

  /**
   * Recomputes only on first use or once the stored end has passed, so a plan held across a cycle
   * boundary moves forward on its next read.
   */
  private void recalculateCycleIfNeeded() {
    if (mCycleEndTime == null ||
      mCycleEndTime.isBeforeNow()) {
      recalculateCycle();
    }
  }

  @Override
  public DataPlanType dataPlanType() {
    return DataPlanType.RECURRING_DATA_PLAN;
  }

  @Override
  public DateTime cycleStartTime() {
    recalculateCycleIfNeeded();
    return mCycleStartTime;
  }

  @Override
  public DateTime cycleEndTime() {
    recalculateCycleIfNeeded();
    return mCycleEndTime;
  }

  @Override
  protected void serializeToJson(JSONObject jsonObject) throws JSONException {
    // Times are written as ISO strings that fromJson reads back with DateTime.parse; absent
    // optionals are left out rather than written as null.
    jsonObject.put("plan_start_time", mPlanStartTime.toString());
    jsonObject.put("cycle_start_time", mCycleStartTime.toString());
    jsonObject.put("is_default_plan", mDefaultPlan);
    if (mDataCap.isPresent()) {
      jsonObject.put("data_cap", mDataCap.get());
    }
    if (mCycleDay.isPresent()) {
      jsonObject.put("cycle_day", mCycleDay.get());
    }
    if (mDaysToCycle.isPresent()) {
      jsonObject.put("days_to_cycle", mDaysToCycle.get());
    }
  }

  /**
   * The stored cycle start only anchors a periodic plan, and the cycle is recomputed at once. If
   * neither cycle_day nor days_to_cycle is present the constructor throws
   * IllegalArgumentException, and a missing required key makes the getters throw JSONException.
   */
  public static DataPlan fromJson(JSONObject jsonObject, int version) throws JSONException {
    DateTime planStartTime = DateTime.parse(jsonObject.getString("plan_start_time"));
    boolean isDefault = jsonObject.getBoolean("is_default_plan");

    Optional<Long> dataCap;
    if (jsonObject.has("data_cap")) {
      dataCap = Optional.of(jsonObject.getLong("data_cap"));
    } else {
      dataCap = Optional.absent();
    }

    Optional<Integer> cycleDay;
    if (jsonObject.has("cycle_day")) {
      cycleDay = Optional.of(jsonObject.getInt("cycle_day"));
    } else {
      cycleDay = Optional.absent();
    }

    Optional<Integer> daysToCycle;
    if (jsonObject.has("days_to_cycle")) {
      daysToCycle = Optional.of(jsonObject.getInt("days_to_cycle"));
    } else {
      daysToCycle = Optional.absent();
    }

    DateTime cycleStartTime = DateTime.parse(jsonObject.getString("cycle_start_time"));
    RecurringDataPlan dp = new RecurringDataPlan(planStartTime, cycleStartTime, dataCap, cycleDay, daysToCycle, isDefault);
    dp.recalculateCycle();
    return dp;
  }

  @Override
  public ReadablePeriod dataPlanPeriod() {
    // A monthly plan reports one month; otherwise the period is a plain day count such as P30D.
    return isMonthlyPlan() ? Months.ONE : Days.days(mDaysToCycle.get());
  }

  @Override
  public String dataPlanTypeString(Resources resources) {
    return isDefaultPlan() ?
        resources.getString(R.string.plan_type_description_unknown) :
        resources.getString(R.string.data_plan_recurring);
  }

  @Override
  public String dataPlanPeriodString(Resources resources) {
    // A period of no preset, for example a 10 day plan, is written out as its length.
    RecurringDataPlanPreset preset = RecurringDataPlanPreset.fromPeriod(dataPlanPeriod());
    return preset != null ? resources.getString(preset.nameResource) :
        new PeriodPrinter(resources).format(dataPlanPeriod());
  }

  @Override
  public String dataPlanStartDateString(Resources resources) {
    // Only Monthly, Weekly and Daily get their own sentence; the 30- and 28-day presets and
    // unmatched periods fall back to the formatted cycle start date.
    RecurringDataPlanPreset preset = RecurringDataPlanPreset.fromPeriod(dataPlanPeriod());
    if (preset == null) {
      return cycleStartTime().toString(resources.getString(R.string.short_month_day_date_format));
    }
    final String startString;
    switch (preset) {
      case Monthly:
        startString = resources.getString(R.string.settings_data_plan_cycle_starts_month, getCycleDay().get());
        break;
      case Weekly:
        // EEEE gives the full weekday name of the current cycle start.
        startString = resources.getString(R.string.settings_data_plan_cycle_starts_week,
            cycleStartTime().toString("EEEE"));
        break;
      case Daily:
        startString = resources.getString(R.string.settings_data_plan_cycle_starts_day);
        break;
      default:
        startString = cycleStartTime().toString(resources.getString(R.string.short_month_day_date_format));
        break;
    }
    return startString;
  }


  public Optional<Integer> getCycleDay() {
    return mCycleDay;
  }

  public Optional<Integer> getDaysToCycle() {
    return mDaysToCycle;
  }

  @Override
  public String toString() {
    // A JSONException yields the empty string instead of propagating.
    String s = "";
    try {
      s = toJson();
    } catch (JSONException e) {
      // ignore
    }
    return s;
  }

  @Override
  public DataPlan.Builder builder() {
    return new Builder(this);
  }

  public static class Builder extends DataPlan.Builder {

    /**
     * Only kept while the period is one month; setPeriod clears it for any other period.
     */
    protected Optional<Integer> mCycleDayOfMonth = Optional.absent();

    public Builder() {
      super();
    }

    /**
     * Monthly plans become a one-month period plus their cycle day, periodic plans a day period of
     * the same length.
     */
    public Builder(RecurringDataPlan dataPlan) {
      super(dataPlan);
      if (dataPlan.isMonthlyPlan()) {
        setPeriod(Months.ONE.toPeriod());
        setCycleDayOfMonth(dataPlan.mCycleDay.get());
      } else {
        setPeriod(Days.days(dataPlan.mDaysToCycle.get()));
      }
    }

    private boolean isMonthlyPlan() {
      // Compares exact period fields, so only P1M counts; a 30- or 31-day period is treated as
      // periodic.
      return mPeriod.
          toPeriod()
          .equals(Months.ONE.toPeriod());
    }

    @Override
    public Builder setCycleStartTime(DateTime cycleStartTime) {
      return (Builder)super.setCycleStartTime(cycleStartTime);
    }

    @Override
    protected DateTime getDefaultCycleStartTime() {
      // Aligns the default to the 1st of the month for the Monthly preset or to the first day of
      // the week from DateUtils for Weekly; other presets and unmatched periods keep the parent's
      // default.
      DateTime defaultStart = super.getDefaultCycleStartTime();
      // A zero period (none chosen yet) or one of no preset, such as a migrated P1W, is not aligned.
      RecurringDataPlanPreset preset = RecurringDataPlanPreset.fromPeriod(mPeriod);
      if (preset != null) {
        switch (preset) {
          case Monthly:
            defaultStart = defaultStart.withDayOfMonth(1);
            break;
          case Weekly:
            defaultStart = defaultStart.withDayOfWeek(DateUtils.getFirstDayOfWeek());
            break;
          default:
            break;
        }
      }
      return defaultStart;
    }

    @Override
    public DateTime getActualCycleStartTime() {
      // Period.ZERO marks that no period has been chosen yet.
      if(mPeriod.equals(Period.ZERO)) {
        throw new IllegalStateException("Can't calculate actual start time before the period was set");
      }
      // The result is stored back in mCycleStartTime, so a later build anchors on it. Without a
      // chosen day the monthly start uses day 1, the minimum day of month.
      if (isMonthlyPlan()) {
        mCycleStartTime = Optional.of(getPreviousMonthlyOccurence(
            mCycleDayOfMonth.or(DateTime.now().dayOfMonth().getMinimumValue())));
      } else {
        mCycleStartTime = Optional.of(getPreviousPeriodOccurence(
            mCycleStartTime.or(getDefaultCycleStartTime()),
            mPeriod.toPeriod().getDays()));
      }
      return mCycleStartTime.get();
    }

    @Override
    public Builder setDataCap(Optional<Long> dataCap) {
      return (Builder)super.setDataCap(dataCap);
    }

    @Override
    public Builder setIsDefaultPlan(boolean isDefaultPlan) {
      return (Builder)super.setIsDefaultPlan(isDefaultPlan);
    }

    @Override
    public Builder setCycleDayOfMonth(int cycleDayOfMonth) {
      mCycleDayOfMonth = Optional.of(cycleDayOfMonth);
      return this;
    }


    @Override
    public Builder setPeriod(ReadablePeriod period) {
      mPeriod = period;
      // Any non-monthly period drops a previously set cycle day, so switching back to monthly
      // later starts from day 1 unless the day is set again.
      if (!isMonthlyPlan()) {
        mCycleDayOfMonth = Optional.absent();
      }
      return this;
    }

    @Override
    public DataPlan build() {
      // Fills only the one field the constructor accepts for the chosen kind of plan.
      Optional<Integer> cycleDay = Optional.absent();
      Optional<Integer> daysToCycle = Optional.absent();
      if (isMonthlyPlan()) {
        if (mCycleDayOfMonth.isPresent()) {
          cycleDay = mCycleDayOfMonth;
        } else {
          cycleDay = Optional.of(DateTime.now().dayOfMonth().getMinimumValue());
        }
      } else {
        // toStandardDays converts a weeks period such as P1W into 7 days.
        daysToCycle = Optional.of(mPeriod.toPeriod().toStandardDays().getDays());
      }
      // Plan start and cycle start both take this anchor; recalculateCycle then moves the cycle to
      // the one containing now and may pull the plan start back with it.
      DateTime cycleStartTime = mCycleStartTime.or(getDefaultCycleStartTime());
      RecurringDataPlan dp = new RecurringDataPlan(
          cycleStartTime,
          cycleStartTime,
          mDataCap,
          cycleDay,
          daysToCycle,
          mDefaultPlan);
      dp.recalculateCycle();
      return dp;
    }
  }

}
