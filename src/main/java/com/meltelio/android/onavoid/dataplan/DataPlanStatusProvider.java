package com.meltelio.android.onavoid.dataplan;

import com.google.common.base.Optional;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.service.ServiceContext;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.utils.MobileUtilsImpl;
import com.meltelio.dataplan.DataPlanOverflowStatus;
import com.meltelio.storage.table.IntervalHelpers;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.ReadablePeriod;

public class DataPlanStatusProvider implements DataPlanStatusProviderInterface {
    public static final int DOMESTIC_DATA_PLAN_ID = 0;

    private SystemTrafficTable table;
    private final DataPlanProvider dataPlanProvider;

    @Inject
    public DataPlanStatusProvider(SystemTrafficTable table, DataPlanProvider dataPlanProvider) {
        this.table = table;
        this.dataPlanProvider = dataPlanProvider;
    }

    public boolean isDataDepleted() {
        Optional<Long> dataCap = dataPlanProvider.getCurrentDataPlanOrDefault().dataCap();

        // With no cap the data can never be depleted.
        return (dataCap.isPresent() && (getDataUsedSinceCycleStart() >= dataCap.get()));
    }

    /**
     * Returns the number of bytes used since startDate.
     */
    public long getDataUsedSince(DateTime startDate) {
        // Traffic is always counted under the domestic plan id, since getActiveDataPlanId returns
        // only that constant.
        return table.getTotalTraffic(startDate, getActiveDataPlanId());
    }


    public long getDataUsedSinceCycleStart() {
        return getDataUsedSince(getCurrentCycleStartDate());
    }
    
    /**
     * Returns the cycle start date of the oldest cycle for which we have data for, or the current date if we have none.
     */
     public DateTime getOldestCycleStartDate() {
    	 DateTime date = table.getOldestDate();
    	 // A null oldest date from the table is replaced by the current time.
    	 return date == null ? new DateTime() : date;
     }
     
     public int getActiveDataPlanId() {
        return DOMESTIC_DATA_PLAN_ID;
     }

    /**
     * Returns the {@link DataPlanOverflowStatus} of a user's current data plan.
     *
     * @return {@link DataPlanOverflowStatus#Safe}
     *       if the current plan is below its accompanying thresholds;
     *      {@link DataPlanOverflowStatus#Warning}
     *      if the plan has exceeded the warning threshold;
     *      {@link DataPlanOverflowStatus#Danger}
     *      if the plan has exceeded the danger threshold, or
     *      {@link DataPlanOverflowStatus#Exceeded} if the plan has reached the cap.
     *
     */
    public DataPlanOverflowStatus dataPlanOverflowStatus() {
        // The hour count comes from Joda standard hours, so it is always 24.
        final int hoursInDay = Days.ONE.toStandardHours().getHours();
        final int dangerDayThreshold = 50;
        final int warningDayThreshold = 25;

        // if the plan has no data cap, we are always safe
        DataPlan currentPlan = dataPlanProvider.getCurrentDataPlanOrDefault();
        if (currentPlan.isCapUnlimited()) {
            return DataPlanOverflowStatus.Safe;
        }

        // The cap is known to be present here because isCapUnlimited returned false.
        final long dataPlanQuota = currentPlan.dataCap().get();
        final long dataUsed = getDataUsedSinceCycleStart();

        // if we have reached the cap, then we exceeded it
        if (dataUsed >= dataPlanQuota) {
            return DataPlanOverflowStatus.Exceeded;
        }

        final int daysPassed;
        final int totalDays;
        // Daily recurring plans measure progress in hours of the day, other plans in days of the cycle.
        if (currentPlan.dataPlanPeriod() == Days.ONE && currentPlan instanceof RecurringDataPlan) {
            // For a daily recurring plan the hour of day, 0 to 23, stands in for days passed, out
            // of 24.
            daysPassed = new DateTime().getHourOfDay();
            totalDays = hoursInDay;
        } else {
            daysPassed = daysPassed();
            totalDays = totalDaysInCycle();
        }

        // Example: 600 MB used of a 1000 MB cap gives 60 percent.
        final float percentUsed = (float) dataUsed / (float) dataPlanQuota * 100;
        // Danger is checked before warning because the danger threshold is always the higher of
        // the two on the same day.
        if (percentUsed >= calculateThresholdForDay(daysPassed, totalDays, dangerDayThreshold)) {
            return DataPlanOverflowStatus.Danger;
        }

        if (percentUsed >= calculateThresholdForDay(daysPassed, totalDays, warningDayThreshold)) {
            return DataPlanOverflowStatus.Warning;
        }

        // we are below both thresholds
        return DataPlanOverflowStatus.Safe;
    }

    /**
     * Returns the acceptable data plan cap for the day. This is with respect to the {@code dayZeroThreshold} and the total
     * days we are examining.
     *
     * @return the usage threshold (in percent) for the current day.
     */
    private static float calculateThresholdForDay(final int day, final int totalDays, final int dayZeroThreshold) {
        // The threshold rises linearly from dayZeroThreshold on day 0 to 100 on the last day.
        // Example: threshold 50 over 30 days gives 50 + 10 × 50/30 ≈ 66.7 on day 10. A totalDays
        // of 0 gives an infinite or NaN result.
        final float dailyThreshold = (100 - dayZeroThreshold) / (float) totalDays;
        return day * dailyThreshold + dayZeroThreshold;
    }

    public DateTime getCurrentCycleStartDate() {
        return dataPlanProvider.getCurrentDataPlanOrDefault().cycleStartTime();
    }

    /**
     * @return The period of the current data plan cycle.
     */
    public ReadablePeriod getCurrentCyclePeriod() {
        return dataPlanProvider.getCurrentDataPlanOrDefault().dataPlanPeriod();
    }

    /**
     * @return how many days are left in the current data plan cycle
     */
    public int daysLeft(){
        // Counts whole days until one full period after the cycle start; this can be negative once
        // that end has passed.
        return Days.daysBetween(new DateTime(), getCurrentCycleStartDate().withPeriodAdded(getCurrentCyclePeriod(), 1)).getDays();
    }

    /**
     * @return how many days have passed in the current data plan cycle
     */
    public int daysPassed(){
        // Counts whole days only, so a partial first day gives 0.
        return Days.daysBetween(getCurrentCycleStartDate(), new DateTime()).getDays();
    }

    public int totalDaysInCycle(){
        // Example: a one-month cycle starting on 1 February in a non-leap year spans 28 days.
        return Days.daysBetween( getCurrentCycleStartDate(),
                getCurrentCycleStartDate().withPeriodAdded(getCurrentCyclePeriod(), 1)).getDays();
    }

    public boolean isActiveDataPlanDefined() {
        return dataPlanProvider.isDataPlanDefined();
    }

    /**
     * The cap of the current plan in bytes, -1 when it has none.
     */
    public long getCap() {
        return dataPlanProvider.getCurrentDataPlanOrDefault().dataCap().or(-1L);
    }

    public int getCurrentDayInCycle() {
        return daysPassed() + 1;
    }

    public int getNumDaysInCurrentCycle() {
        return totalDaysInCycle();
    }

    public boolean isCurrentCycleTheFirstCycle() {
        return !getOldestCycleStartDate().isBefore(getCurrentCycleStartDate());
    }

    /**
     * The usage so far carried over the whole cycle: 300 MB after 10 of 30 days gives 900 MB.
     */
    public long getPredictedUsageForCycle() {
        return getDataUsedSinceCycleStart() * totalDaysInCycle() / Math.max(1, daysPassed());
    }

    /**
     * The usage predicted for the cycle, scaled to a day or a week for those time frames.
     */
    public long getPredictedUsage(TimeFrame timeFrame) {
        int frameDays = timeFrame == TimeFrame.DAILY ? 1 : timeFrame == TimeFrame.WEEKLY ? 7 : totalDaysInCycle();
        return getPredictedUsageForCycle() * frameDays / Math.max(1, totalDaysInCycle());
    }

    public LegacyDataPlan getActiveDataPlan() {
        return getActiveDataPlan(new MobileUtilsImpl(ServiceContext.get()).isRoaming());
    }

    /**
     * In the older format: while roaming the roaming plan the roaming setup stored, else the current
     * plan; null when that plan is not set.
     */
    public LegacyDataPlan getActiveDataPlan(boolean isRoaming) {
        if (isRoaming) {
            return SystemRepository.getInstance().getRoamingDataPlan();
        }
        if (!isActiveDataPlanDefined()) {
            return null;
        }
        DataPlan plan = dataPlanProvider.getCurrentDataPlanOrDefault();
        if (plan.isCapUnlimited()) {
            return new UnlimitedDataPlan();
        }
        return plan.dataPlanType() == DataPlan.DataPlanType.PREPAID_DATA_PLAN
                ? new LegacyPrepaidDataPlan(plan.dataCap().get(), -1, "XXX")
                : new PresetCapDataPlan(plan.dataPlanPeriod(), plan.dataCap().get());
    }

    public PresetCapDataPlan.LimitType getBillingCycleType() {
        RecurringDataPlanPreset preset = RecurringDataPlanPreset.fromPeriod(getCurrentCyclePeriod());
        if (preset == RecurringDataPlanPreset.Daily) {
            return PresetCapDataPlan.LimitType.DAILY;
        } else if (preset == RecurringDataPlanPreset.Weekly) {
            return PresetCapDataPlan.LimitType.WEEKLY;
        } else if (preset == RecurringDataPlanPreset.Monthly) {
            return PresetCapDataPlan.LimitType.MONTHLY;
        }
        return PresetCapDataPlan.LimitType.DAYS_CUSTOM;
    }

    /**
     * The price of the active plan, -1 when it has none.
     */
    public double getCost() {
        LegacyDataPlan plan = getActiveDataPlan();
        if (plan instanceof PresetCapDataPlan) {
            return ((PresetCapDataPlan) plan).getPrice();
        } else if (plan instanceof UnlimitedDataPlan) {
            return ((UnlimitedDataPlan) plan).getPrice();
        }
        return -1;
    }

    /**
     * A preset cap renews each period; the other plans' caps do not.
     */
    public boolean isTimeBasedCap(LegacyDataPlan plan) {
        return plan != null && plan.getType() == LegacyDataPlan.Type.PRESET_CAP;
    }

    public Interval cycleInterval() {
        return IntervalHelpers.fromDateToFarFuture(getCurrentCycleStartDate());
    }
}
