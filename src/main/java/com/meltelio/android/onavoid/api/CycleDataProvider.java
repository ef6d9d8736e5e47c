/*
 * Assembles the data behind the usage screens. For a chosen cycle it builds CycleData with total
 * bytes, chart buckets and an app list; for one package it builds InstalledAppData with traffic,
 * durations, savings and averages from other users. The list of selectable ranges is computed
 * lazily from the current data plan, together with a SparseArray that looks ranges up by id. Both
 * are dropped when a DataPlanChangedEvent arrives, and so is the static app cache, which expires
 * entries 30 seconds after writing. forCycle also prefetches the first few apps on a background
 * executor, so that opening one of them is likely to hit the cache.
 */
package com.meltelio.android.onavoid.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.TransactionTooLargeException;
import android.util.SparseArray;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.meltelio.android.common.client.SavingsParser;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.client.ServerApis;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.profile.AppProfile;
import com.meltelio.android.onavoid.profile.AppProfileProvider;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.Instant;
import org.joda.time.Interval;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.ReadableInstant;
import org.joda.time.ReadablePeriod;

public class CycleDataProvider {

    /**
     * Collaborators are set once by the constructor and never replaced.
     */
    final private Context context;
    final private DataPlanStatusProvider dataPlanStatusProvider;
    final private SystemTrafficTable systemTrafficTable;
    final private AppProfileProvider appProfileProvider;
    final private SavingsApi savingsApi;
    final private UsageDataBackend usageDataBackend;
    final private SystemRepository systemRepository;
    final private ListeningExecutorService executorService;
    final private DataPlanProvider dataPlanProvider;

    /**
     * Shared by every instance and keyed by package, cycle id and resolution. Entries disappear 30
     * seconds after they are written, and invalidateCache clears all of them.
     */
    private static final Cache<String, InstalledAppData> installedPackageAppDataCache = CacheBuilder.newBuilder().expireAfterWrite(30, TimeUnit.SECONDS).build();
    /**
     * Null means not yet computed. invalidate resets this field to null so the next read rebuilds
     * it from the current plan.
     */
    private ImmutableList<CycleRange> cycles = null;
    /**
     * Maps a cycle id to its range. It can also hold the custom range under id -1, which never
     * appears in the cycles list.
     */
    private SparseArray<CycleRange> reverseCyclesMap = null;

    /**
     * Pause taken before each prefetch in prefetchInstalledAppData, which keeps the background
     * queries spread out.
     */
    public static final Duration PREFETCH_DELAY = Duration.millis(200);

    /**
     * Target length of the app list when getAppsForInterval fills it with default apps.
     */
    private final int MINIMUM_APPS_TO_DISPLAY = 4;

    /**
     * Candidate packages, tried in this order, when the app list is short. A candidate is used
     * only if it is installed, not already listed, and has an app profile.
     */
    private final List<String> defaultApps = Lists.newArrayList(
        "com.facebook.katana",
            "com.whatsapp",
            "com.instagram.android",
            "com.twitter.android",
            "com.dropbox.android",
            "com.facebook.orca",
            "mobi.mgeek.TunnyBrowser",
            "com.skype.raider",
            "com.pandora.android",
            "flipboard.app",
            "com.yahoo.mobile.client.android.mail",
            "tunein.player",
            "org.mozilla.firefox",
            "com.netflix.mediaclient",
            "com.weather.Weather",
            "com.spotify.mobile.android.ui",
            "com.snapchat.android",
            "com.viber.voip",
            "com.espn.score_center",
            "com.ebay.mobile",
            "com.tencent.mm",
            "com.tumblr",
            "jp.naver.line.android",
            "com.soundcloud.android",
            "com.avast.android.mobilesecurity",
            "com.opera.mini.android",
            "com.lookout",
            "com.zynga.words"
    );

    @Inject
    public CycleDataProvider(Context context,
                             DataPlanStatusProvider dataPlanStatusProvider,
                             SystemTrafficTable systemTrafficTable,
                             AppProfileProvider appProfileProvider,
                             SavingsApi savingsApi,
                             UsageDataBackend usageDataBackend,
                             SystemRepository systemRepository,
                             ListeningExecutorService executorService,
                             DataPlanProvider dataPlanProvider) {
        this.context = context;
        this.dataPlanStatusProvider = dataPlanStatusProvider;
        this.systemTrafficTable = systemTrafficTable;
        this.appProfileProvider = appProfileProvider;
        this.savingsApi = savingsApi;
        this.usageDataBackend = usageDataBackend;
        this.systemRepository = systemRepository;
        this.executorService = executorService;
        this.dataPlanProvider = dataPlanProvider;
    }

    /**
     * Picks the chart bucket size from the length. Up to one day is Hourly, up to 35 whole days is
     * Daily, and anything longer is Weekly. For example, 7 days gives Daily and 40 days gives
     * Weekly.
     */
    public static CycleResolution getDefaultResolution(Duration period) {
        long totalDays = period.getStandardDays();
        long totalSeconds = period.getStandardSeconds();
        // The comparison is done in seconds so that a span a little over a day, such as 30 hours,
        // falls through to Daily even though its whole-day count is 1.
        if (totalSeconds <= Days.ONE.toStandardDuration().getStandardSeconds()) {
            return CycleResolution.Hourly;
        }
        if (totalDays <= 35) {
            return CycleResolution.Daily;
        } else {
            return CycleResolution.Weekly;
        }
    }

    /**
     * Months have no fixed length, so month periods are approximated as 30 days and years as 365
     * days. For example 1 month plus 5 days becomes 35 days, which charts daily. Periods without
     * months or years convert directly.
     */
    public static CycleResolution getDefaultResolution(Period period) {
        if (period.getMonths() != 0 || period.getYears() != 0) {
            return getDefaultResolution(
                    Days.days(
                            period.getYears() * 365 + period.getMonths() * 30 + period.getDays()
                    ).toStandardDuration()
            );
        }

        // toStandardDuration cannot convert years or months, so those cases are handled above.
        // Weeks count as 7 days and days as 24 hours.
        return getDefaultResolution(period.toStandardDuration());
    }

    /**
     * Cycle id 0 is the current billing cycle, or today when the plan period is one day.
     */
    public long getBytesUsedInLatestCycle() {
        return getBytesUsedInCycle(0);
    }

    private long getBytesUsedInCycle(int cycleId) {
        CycleRange selectedCycleRange = getCycleById(cycleId);
        // Counts only traffic recorded under the active data plan id inside the cycle's interval.
        // The id must name a known cycle.
        return systemTrafficTable.getBytesUsedInInterval(selectedCycleRange.interval, dataPlanStatusProvider.getActiveDataPlanId());
    }

    /**
     * Returns null when no cycle has this id. The byte cap, unlimited flag and plan come from the
     * domestic plan, while the cycle list comes from the current plan. An unlimited cap is
     * reported as -1 bytes in plan.
     */
    public CycleData forCycle(int cycleId, final CycleResolution resolution) {
        final CycleRange selectedCycleRange = getCycleById(cycleId);

        if (selectedCycleRange == null) {
            return null;
        }

        final ImmutableList<CycleData.App> appsForInterval = getAppsForInterval(selectedCycleRange.interval);
        final CycleData result = new CycleData.Builder()
                .setCycles(getCycles())
                .setSelectedCycle(selectedCycleRange)
                .setSelectedResolution(resolution)
                .setBytesUsed(getBytesUsedInCycle(cycleId))
                .setBytesInPlan(dataPlanProvider.getDomesticDataPlanOrDefault().isCapUnlimited() ? -1 :
                        dataPlanProvider.getDomesticDataPlanOrDefault().dataCap().get())
                .setBytesUsedGroupedForChart(getTotalBytesUsedGroupedForChart(selectedCycleRange.interval, resolution))
                .setApps(appsForInterval)
                .setIsUnlimited(dataPlanProvider.getDomesticDataPlanOrDefault().isCapUnlimited())
                .setDataPlan(dataPlanProvider.getDomesticDataPlanOrDefault())
                .build();

        // Prefetching starts only after the result is built and runs on executorService, so this
        // method returns without waiting for it.
        prefetchInstalledAppData(appsForInterval, cycleId, resolution);

        return result;
    }

    //
    //Warm up the cache with the parameters that would be expected when users click on the different apps.
    //
    private void prefetchInstalledAppData(final List<CycleData.App> apps, final int cycleId, final CycleResolution resolution) {
       // Each forInstalledPackage call stores its result in the shared cache under the same key
       // that a later request for that app, cycle and resolution would use.
       executorService.execute(new Runnable() {
           @Override
           public void run() {
               int numAppsPrefetched = 0;
               for (CycleData.App app : apps) {
                   try {
                       //Pause between prefetches.
                       Thread.sleep(PREFETCH_DELAY.getMillis());
                   } catch (InterruptedException e) {
                   }
                   forInstalledPackage(
                           app.packageName,
                           cycleId,
                           resolution
                   );

                   //Only the first few apps are prefetched.
                   if (++numAppsPrefetched >= 5)
                       break;
               }
           }
       });
    }

    /**
     * Fills the list with default apps when fewer than MINIMUM_APPS_TO_DISPLAY packages have
     * traffic.
     */
    public ImmutableList<CycleData.App> getAppsForInterval(Interval interval) {
        return getAppsForInterval(interval, true);
    }

    /**
     * @param interval the interval to get apps for
     * @param shouldFillUpWithDefaultApps if this is true then will fill the list of apps with apps
     *                                    such as Whatsapp and facebook.
     * @return the list of apps
     */
    public ImmutableList<CycleData.App> getAppsForInterval(
            Interval interval,
            boolean shouldFillUpWithDefaultApps
    ) {

        // The backend returns the apps already sorted, with a profile map keyed by package. The
        // list keeps that order, and any default apps are appended after it.
        UsageDataBackend.IntervalAppsTraffic result = usageDataBackend.getSortedAppsInInterval(interval);
        List<CycleData.App> appList = Lists.newLinkedList();

        for(AppTrafficTable.AppTraffic traffic : result.appTraffics) {
            Optional<Long> bytesSavedForPackage = Optional.absent();
            AppProfile appProfile = result.appProfileMap.get(traffic.packageName);
            // Savings stay absent in this list; they are worked out per app only in
            // forInstalledPackage.
            appList.add(new CycleData.App(
                    appProfile.localAppProfile.friendlyName,
                    traffic.packageName,
                    traffic.bytesUsed,
                    bytesSavedForPackage));
        }
        if(shouldFillUpWithDefaultApps){
            if(appList.size() < MINIMUM_APPS_TO_DISPLAY){
                // Example: with one app that has traffic, 4 - 1 = 3 default apps are requested.
                int numAppsToFetch = Math.max(
                        0,
                        MINIMUM_APPS_TO_DISPLAY - (appList.size())
                );
                appList.addAll(getDefaultApps(appList, numAppsToFetch));
            }
        }
        return ImmutableList.copyOf(appList);
    }

    /**
     * Builds zero-byte entries for installed defaultApps that are not already in the list, in
     * defaultApps order, and stops once numApps are collected. Fewer entries come back when not
     * enough candidates qualify.
     */
    public ImmutableList<CycleData.App> getDefaultApps(
            List<CycleData.App> appsAlreadyInList,
            int numApps
    ){
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages;
        try {
            // Flags 0 requests the basic info of every installed application.
            packages = pm.getInstalledApplications(0);
        }
        catch(NullPointerException e){
            //no apps to fetch..
            return ImmutableList.of();
        }
        catch(RuntimeException e){
            // A list too large for the binder call arrives as a RuntimeException that wraps
            // TransactionTooLargeException. In that case no defaults are shown, while any other
            // runtime error is rethrown.
            if(e.getCause() instanceof TransactionTooLargeException){
                //can't do much..
                return ImmutableList.of();
            }
            else{
                throw e;
            }
        }
        List<CycleData.App> result = Lists.newLinkedList();
        // Holds installed package names minus those already listed, so a default entry never
        // repeats an app that has traffic.
        Set<String> possibleApps = Sets.newHashSet();
        for (ApplicationInfo packageInfo : packages){
            possibleApps.add(packageInfo.packageName);
        }
        for (CycleData.App appData : appsAlreadyInList){
            possibleApps.remove(appData.packageName);
        }
        for (String packageName : defaultApps){
            if (possibleApps.contains(packageName)){
                Optional<AppProfile> maybeAppProfile = appProfileProvider.getAppProfile(packageName);
                // Packages without a profile are skipped, because the entry needs a friendly name.
                if (maybeAppProfile.isPresent()){
                    result.add(new CycleData.App(maybeAppProfile.get().localAppProfile.friendlyName, packageName, 0, Optional.<Long>absent()));
                    if (result.size() >= numApps)
                        break;
                }
            }
        }

        return ImmutableList.copyOf(result);
    }

    /**
     * Only id 0 counts as latest. The fixed windows get negative ids, except today on a daily
     * plan.
     */
    private boolean isLastestCycle(CycleRange cycleRange) {
        return cycleRange.id == 0;
    }

    /**
     * Length of the date's month, for example 30 for April and 28 for a February outside a leap
     * year.
     */
    private static int getMaximumDaysInMonth(DateTime date){
        return date.dayOfMonth().withMaximumValue().getDayOfMonth();
    }

    /**
     * Builds monthly cycles for an anchor day above 28, which some months lack, by clamping to the
     * month's last day. Ids start at idCounter and grow for older cycles. At most six cycles are
     * produced, and the list stops earlier once a start date is not after the oldest cycle start.
     */
    private List<CycleRange> calculateCyclesForMonthly(int cycleDay, int idCounter) {

        List<CycleRange> result = Lists.newArrayList();

        DateTime now = DateTime.now().withTimeAtStartOfDay();
        DateTime intervalStartDate, intervalEndDate;

        //Calculate the first interval.
        if(cycleDay <= now.getDayOfMonth() || now.getDayOfMonth() == getMaximumDaysInMonth(now)) {
            intervalStartDate = now;
        } else {
            intervalStartDate = now.minus(Months.ONE);
        }

        //Check if month have less days than the cycleDay
        if (getMaximumDaysInMonth(intervalStartDate) < cycleDay) {
            intervalStartDate = intervalStartDate
                    .dayOfMonth()
                    .withMaximumValue();
        } else {
            intervalStartDate = intervalStartDate.withDayOfMonth(cycleDay);
        }

        // The end is one month later, clamped the same way. A start on March 31 gives April 30. A
        // start on April 30 gives May 31, because the day is set back to the anchor.
        intervalEndDate = intervalStartDate.withPeriodAdded(Months.ONE, 1);
        if (getMaximumDaysInMonth(intervalEndDate) < cycleDay) {
            intervalEndDate = intervalEndDate
                    .dayOfMonth()
                    .withMaximumValue();
        } else {
            intervalEndDate = intervalEndDate.withDayOfMonth(cycleDay);
        }

        DateTime oldestCycleStartDate = dataPlanStatusProvider.getOldestCycleStartDate();

        result.add(new CycleRange(intervalStartDate, intervalEndDate, idCounter++));

        // Each older cycle ends where the newer one starts, so the ranges are contiguous and never
        // overlap.
        while (result.size() < 6 && intervalStartDate.isAfter(oldestCycleStartDate)) {
            // sets the end date backwards and then finds next interval and sets it to intervalStartDate
            intervalEndDate = intervalStartDate;
            intervalStartDate = intervalStartDate.minus(Months.ONE);
            //Check if month have less days than the cycleDay
            if (getMaximumDaysInMonth(intervalStartDate) < cycleDay) {
                intervalStartDate = intervalStartDate
                        .dayOfMonth()
                        .withMaximumValue();
            } else {
                intervalStartDate = intervalStartDate.withDayOfMonth(cycleDay);
            }

            result.add(new CycleRange(intervalStartDate,
                    intervalEndDate,
                    idCounter++));
        }

        return result;
    }

    /**
     * Builds the selectable ranges: fixed recent windows first, then billing cycles when the plan
     * is not daily. On a daily plan today is id 0; otherwise fixed windows take -2, -3 and so on
     * downward. Billing cycles take 0, 1, 2 from the current one backwards, and -1 is left for the
     * custom range.
     */
    private ImmutableList<CycleRange> calculateCycles() {
        List<CycleRange> result = Lists.newArrayList();
        int cycleNumber = 0;
        int nextId = -2;

        ReadablePeriod cyclePeriod = dataPlanProvider.getCurrentDataPlanOrDefault().dataPlanPeriod();
        // A daily plan gets today as its only cycle, plus yesterday, the last 3 days and the last
        // 7 days, and no billing cycles.
        boolean isDailyCycle = cyclePeriod.toPeriod().equals(Days.ONE.toPeriod());

        final DateTime startOfToday = DateTime.now().withTimeAtStartOfDay();
        if (isDailyCycle) {
            // On a daily plan today is the billing cycle, so it takes id 0 and counts as latest.
            result.add(new CycleRange(startOfToday, Days.ONE, cycleNumber++, R.string.show_cycle_today, "today"));

            DateTime yesterdayStartDate = startOfToday.minus(Days.ONE);
            result.add(new CycleRange(yesterdayStartDate, Days.ONE, nextId--, R.string.show_cycle_yesterday, "yesterday"));

            // Starting two days back with a 3-day length covers the day before yesterday through
            // the end of today.
            DateTime last3DaysStartDate = startOfToday.minus(Days.TWO);
            result.add(new CycleRange(last3DaysStartDate, Days.THREE, nextId--, R.string.show_cycle_last_3_days, "last_3_days"));
        } else {
            result.add(new CycleRange(startOfToday, Days.ONE, nextId--, R.string.show_cycle_today, "today"));
        }

        // Starting six days back with a 7-day length ends at the end of today.
        DateTime last7DaysStartDate = startOfToday.minus(Days.SIX);
        result.add(new CycleRange(last7DaysStartDate, Days.SEVEN, nextId--, R.string.show_cycle_last_7_days, "last_7_days"));

        if (!isDailyCycle) {
            int cycleStartAnchor = dataPlanProvider.getCurrentDataPlanOrDefault().cycleStartTime().dayOfMonth().get();

            // Repeatedly subtracting a month from day 29 to 31 clamps the day in short months and
            // keeps the smaller day from then on. Monthly plans with such anchors therefore use
            // calculateCyclesForMonthly, with ids starting at cycleNumber, which is 0 here.
            if (cyclePeriod.toPeriod().equals(Months.ONE.toPeriod()) && cycleStartAnchor > 28) {
                result.addAll(calculateCyclesForMonthly(cycleStartAnchor, cycleNumber));
            } else {
                DateTime cycleStartDate = dataPlanProvider.getCurrentDataPlanOrDefault().cycleStartTime();
                // The current cycle starts at the plan's cycle start time and spans one plan
                // period.
                result.add(new CycleRange(cycleStartDate, cyclePeriod, cycleNumber++, "current_cycle"));

                DateTime oldestCycleStartDate = dataPlanStatusProvider.getOldestCycleStartDate();
                int cycleCounterForAnalytics = 1;
                // Here result already holds the two fixed windows, so the limit of 6 leaves room
                // for the current cycle and up to three older ones. The loop also stops once a
                // start is not after the oldest cycle start.
                while (result.size() < 6 && cycleStartDate.isAfter(oldestCycleStartDate)) {
                    cycleStartDate = cycleStartDate.minus(cyclePeriod);
                    // Labels run cycle_1_older, cycle_2_older and so on as cycles get older.
                    result.add(new CycleRange(cycleStartDate, cyclePeriod, cycleNumber++, String.format("cycle_%s_older", cycleCounterForAnalytics++)));
                }
            }
        }

        return ImmutableList.copyOf(result);
    }

    /**
     * The range gets id -1 and goes only into reverseCyclesMap. It is therefore reachable through
     * getCycleById(-1) and getCustomCycleRange but not listed by getCycles. reverseCyclesMap must
     * already have been built by getCycleById, and a plan change discards the range.
     */
    public CycleRange setCustomCycleRange(DateTime startDate, DateTime endDate) {
        final CycleRange result = new CycleRange(startDate, endDate, -1);
        reverseCyclesMap.put(-1, result);

        return result;
    }

    public CycleRange getCustomCycleRange() {
        return reverseCyclesMap.get(-1);
    }

    /**
     * Computed once under this instance's lock and reused until invalidate clears it.
     */
    synchronized private ImmutableList<CycleRange> getCycles() {
        if (cycles == null) {
            cycles = calculateCycles();
        }
        return cycles;
    }

    /**
     * Returns null for an id that matches no cycle and is not the stored custom range.
     */
    synchronized private CycleRange getCycleById(int id) {
        if (reverseCyclesMap == null) {
            // Filled before it is set: getCycles() may store the default plan, whose change event
            // calls invalidate() on this thread.
            SparseArray<CycleRange> cyclesById = new SparseArray<>();
            for (CycleRange cycleRange : getCycles()) {
                cyclesById.put(cycleRange.id, cycleRange);
            }
            reverseCyclesMap = cyclesById;
        }

        return reverseCyclesMap.get(id);
    }

    /**
     * Also clears the static app cache, because its entries hold the cycle list and ranges from
     * before the change.
     */
    synchronized private void invalidate() {
        reverseCyclesMap = null;
        cycles = null;
        invalidateCache();
    }

    /**
     * Every bucket query is limited to the active data plan id, and the resolution chooses hourly,
     * daily or weekly sums.
     */
    private List<Long> getTotalBytesUsedGroupedForChart(Interval interval, CycleResolution resolution) {
        final List<Long> bytesUsedGroupedForChart;
        switch (resolution) {
            case Hourly:
                bytesUsedGroupedForChart = systemTrafficTable.getHourlyBytesUsageInInterval(interval, dataPlanStatusProvider.getActiveDataPlanId());
                break;
            case Daily:
                bytesUsedGroupedForChart = systemTrafficTable.getDailyBytesUsageInInterval(interval, dataPlanStatusProvider.getActiveDataPlanId());
                break;
            case Weekly:
                bytesUsedGroupedForChart = systemTrafficTable.getWeeklyBytesUsageInInterval(interval, dataPlanStatusProvider.getActiveDataPlanId());
                break;
            default:
                throw new RuntimeException("should never reach here");
        }
        return bytesUsedGroupedForChart;
    }

    /**
     * Per-app buckets come from the usage backend rather than the system traffic table.
     */
    private List<Long> getTotalBytesUsedByPackageGroupedForChart(String packageName, Interval interval, CycleResolution resolution) {
        return usageDataBackend.groupedBytesByPackageInInterval(
                packageName,
                interval,
                resolution);
    }

    /**
     * Checks the shared cache first. On a miss it gathers traffic, duration, savings and
     * comparisons with other users for the package in the chosen cycle, builds the result and
     * caches it. Several fields are futures that the result holds before they are set.
     */
    public InstalledAppData forInstalledPackage(String pkg, int cycleId, CycleResolution resolution) {

        // The key joins package, cycle id and resolution with underscores, so a change in any one
        // of them misses the cache.
        final String cacheKey = String.format("%s_%s_%s", pkg, cycleId, resolution);
        InstalledAppData result = getInstalledPackageAppDataCache().getIfPresent(cacheKey);
        if (result == null) {


            final CycleRange selectedCycleRange = getCycleById(cycleId);
            final Optional<AppProfile> appProfileOptional = appProfileProvider.getAppProfile(pkg);

            // Missing traffic falls back to an empty record and missing duration to zero, so the
            // arithmetic below needs no absent checks.
            final AppTrafficTable.AppTraffic appTraffic = usageDataBackend.trafficForPackageInInterval(pkg, selectedCycleRange.interval)
                    .or(AppTrafficTable.AppTraffic.emptyFor(pkg));

            Duration cycleDurationForPackage = usageDataBackend.durationForPackageInInterval(pkg, selectedCycleRange.interval).or(Duration.ZERO);

            Optional<Long> bytesSaved = Optional.absent();
            // For every other cycle, bytesSaved stays absent.
            if (isLastestCycle(selectedCycleRange)) {
                //Only in the latest cycle do we get that information.
                bytesSaved = bytesSavedForPackage(pkg, selectedCycleRange.interval.getStart());
            }

            // Adding 1 counts today and keeps the divisor above zero on the first day. Example:
            // 3600 seconds with 2 days passed gives 1200 seconds a day.
            Duration cycleAverageDurationForPackageInDay = Duration.standardSeconds(cycleDurationForPackage.getStandardSeconds() / (getDaysPassed() + 1));
            long bytesBytesPerMinute = 0;
            // With under a whole minute of use the rate stays 0 rather than dividing by zero.
            // Example: 6,000,000 bytes over 30 minutes gives 200,000 bytes a minute.
            if (cycleDurationForPackage.getStandardMinutes() > 0) {
                bytesBytesPerMinute = (appTraffic.mobileBytes + appTraffic.wifiBytes) / (cycleDurationForPackage.getStandardMinutes());
            }

            ListenableFuture<Optional<ServerApis.AppPercentile>> appPercentileFuture;
            appPercentileFuture = usageDataBackend.packagePercentile(appTraffic);

            // The builder receives these placeholders right away and the percentile callback fills
            // them, so readers must wait on them rather than expect values when the result is
            // built.
            final SettableFuture<Long> usageBucket = SettableFuture.create();
            final SettableFuture<Long> maxBytesBucketUsageToShow = SettableFuture.create();
            final SettableFuture<Long> everyoneAverageForegroundPercentage = SettableFuture.create();
            final SettableFuture<Long> everyoneAverageDailyWifiBytes = SettableFuture.create();
            final SettableFuture<Long> everyoneAverageBytesPerMinuteOutput = SettableFuture.create();
            final SettableFuture<Duration> everyoneCycleAverageDuration = SettableFuture.create();
            final SettableFuture<Duration> everyoneDailyAverageDuration = SettableFuture.create();

            // directExecutor runs the callback on whichever thread completes the percentile
            // future, or at once on this thread if the future is already done.
            Futures.addCallback(appPercentileFuture, new FutureCallback<Optional<ServerApis.AppPercentile>>() {
                @Override
                public void onSuccess(Optional<ServerApis.AppPercentile> appPercentile) {
                    if (appPercentile.isPresent()) {

                        ServerApis.AppPercentile appPercentileValue = appPercentile.get();

                        // The Duration constructor reads everyoneAverageDailyDuration as
                        // milliseconds.
                        Duration everyoneAverageDailyForegroundDuration = new Duration(appPercentileValue.everyoneAverageDailyDuration);

                        usageBucket.set(appPercentileValue.percentile);
                        maxBytesBucketUsageToShow.set(appPercentileValue.maxBytes);
                        everyoneAverageForegroundPercentage.set(appPercentileValue.everyoneAverageForegroundPercentage);
                        everyoneAverageDailyWifiBytes.set(appPercentileValue.everyoneAverageWifiDailyBytes);
                        everyoneDailyAverageDuration.set(everyoneAverageDailyForegroundDuration);
                        // Scales the daily average by the same day count used for the user's own
                        // average. Example: 10 minutes a day with 4 days passed gives 10 × 5 = 50
                        // minutes.
                        everyoneCycleAverageDuration.set(new Duration(everyoneAverageDailyForegroundDuration.getMillis() * (getDaysPassed() + 1)));
                        // Bytes per minute in the app, as for the user's own figure: none without
                        // a whole minute of use.
                        long everyoneDailyMinutes = everyoneAverageDailyForegroundDuration.getStandardMinutes();
                        everyoneAverageBytesPerMinuteOutput.set(everyoneDailyMinutes > 0 ?
                                appPercentileValue.everyoneAverageDailyBytes / everyoneDailyMinutes : 0L);

                    } else {
                        // With no percentile, every placeholder is set to zero so none stays
                        // pending.
                        usageBucket.set(0L);
                        maxBytesBucketUsageToShow.set(0L);
                        everyoneAverageForegroundPercentage.set(0L);
                        everyoneAverageDailyWifiBytes.set(0L);
                        everyoneAverageBytesPerMinuteOutput.set(0L);
                        everyoneDailyAverageDuration.set(Duration.ZERO);
                        everyoneCycleAverageDuration.set(Duration.ZERO);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    throw new RuntimeException(t);
                }
            }, MoreExecutors.directExecutor());

            // When the package has no profile, the unknown-app string is used as its name.
            result = new InstalledAppData.Builder()
                    .setPackageName(pkg)
                    .setAppName(
                            appProfileOptional.isPresent() ?
                                    appProfileOptional.get().localAppProfile.friendlyName :
                                    context.getString(R.string.name_for_unknown_app)
                    )
                    .setCycles(getCycles())
                    .setSelectedResolution(resolution)
                    .setSelectedCycle(selectedCycleRange)
                    .setBytesSavedByExtend(bytesSaved)
                    .setBytesUsedGroupedForChart(getTotalBytesUsedByPackageGroupedForChart(pkg, selectedCycleRange.interval, resolution))
                    .setBytesUsed(appTraffic.mobileBytes)
                    .setBytesUsedInWifi(appTraffic.wifiBytes)
                    .setBytesUsedInForeground(appTraffic.foregroundBytes)
                    .setBytesUsedInBackground(appTraffic.backgroundBytes)
                    .setUsageBucket(usageBucket)
                    .setDurationUsedInCycle(cycleDurationForPackage)
                    .setDurationUsedInDayAverage(cycleAverageDurationForPackageInDay)
                    .setBytesUsedInMinuteAverage(bytesBytesPerMinute)
                    .setMaxBytesBucketUsageToShow(maxBytesBucketUsageToShow)
                    .setEveryoneAverageForegroundPercentage(everyoneAverageForegroundPercentage)
                    .setEveryoneAverageWifiDailyBytes(everyoneAverageDailyWifiBytes)
                    .setEveryoneBytesUsedInMinuteAverage(everyoneAverageBytesPerMinuteOutput)
                    .setEveryoneDurationUsedInCycle(everyoneCycleAverageDuration)
                    .setEveryoneDurationUsedInDayAverage(everyoneDailyAverageDuration).build();

            //Cache the generated entry on the cacheKey
            getInstalledPackageAppDataCache().put(cacheKey, result);

        }
        return result;
    }

    /**
     * Returns absent when the savings app is not installed, when the total is not positive, or on
     * an IOException, which is logged. Example: entries for the package of 500→300 and 200→150
     * bytes sum to 250.
     */
    private Optional<Long> bytesSavedForPackage(String packageName, ReadableInstant startDate) {
        try {
            if (!savingsApi.isExtendInstalled()) {
                return Optional.absent();
            }

            long bytesSaved = 0;
            List<SavingsParser.AppSavingsEntry> savings = savingsApi.savingsSince(startDate);
            for (SavingsParser.AppSavingsEntry entry : savings) {
                // Objects.equal accepts a null appName, which simply does not match.
                if (Objects.equal(packageName, entry.appName)) {
                    bytesSaved += entry.bytesBefore - entry.bytesAfter;
                }
            }
            return bytesSaved > 0 ? Optional.of(bytesSaved) : Optional.<Long>absent();
        } catch (IOException e) {
            Logger.e(e);
            return Optional.absent();
        }
    }

    /**
     * Static synchronized methods lock the class rather than the instance, so invalidate holds
     * both locks while it clears the cache.
     */
    private static synchronized void invalidateCache(){
        getInstalledPackageAppDataCache().invalidateAll();
    }

    private static synchronized Cache<String, InstalledAppData> getInstalledPackageAppDataCache(){
        return installedPackageAppDataCache;
    }

    /**
     * Period of the current plan, the same one calculateCycles uses to lay out cycles.
     */
    public ReadablePeriod getCurrentCyclePeriod() {
        return dataPlanProvider.getCurrentDataPlanOrDefault().dataPlanPeriod();
    }

    /**
     * Takes the smaller of the plan's days passed and the whole days since counting began, so
     * averages are not spread over days before counting started. Example: 10 and 3 give 3.
     */
    public int getDaysPassed() {
        int daysPassedSinceInstall = Days.daysBetween(new DateTime(systemRepository.getCountingStartDate().getTime()), Instant.now()).getDays();
        return Math.min(dataPlanStatusProvider.daysPassed(), daysPassedSinceInstall);
    }

    /**
     * Otto delivers DataPlanChangedEvent here once this object is registered on a bus. After any
     * plan change the cycles, id map and app cache are rebuilt on next use.
     */
    @Subscribe
    public void dataPlanChanged(DataPlanProvider.DataPlanChangedEvent event) {
        invalidate();
    }
}
