/*
 * Gives UI code one read path for per-app traffic, time-in-app and ranking data. Each query goes
 * to a storage table on a miss and is remembered in a static Guava cache keyed by package and
 * interval (or by interval alone) for 30 seconds, or one minute for the package-name list. The
 * caches are static, so every instance shares them. getSortedAppsInInterval also seeds the
 * per-package traffic cache, so a later trafficForPackageInInterval for the same interval is
 * served without a table query. A data-plan change event clears the sorted-apps cache, while the
 * other caches simply expire. Percentile lookups go to the server as futures and resolve to absent
 * on any failure.
 */
package com.meltelio.android.onavoid.api;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.onavoid.client.CachedServerApis;
import com.meltelio.android.onavoid.client.ServerApis;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.profile.AppProfile;
import com.meltelio.android.onavoid.profile.AppProfileProvider;
import com.meltelio.android.onavoid.service.UsageStatsMonitor;
import com.meltelio.android.onavoid.service.TrafficLogger;
import com.meltelio.storage.table.PackageDurationTableInterface;
import com.meltelio.storage.table.tia.TimeInAppAggregateTable;
import com.meltelio.storage.table.tia.UsageStatsTable;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.squareup.otto.Subscribe;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.Duration;
import org.joda.time.Interval;

/**
 * A single place for ui to retrieve data about usage,
 * taking into account the user's data plan and specifying
 * "data" sources where needed
 */
public class UsageDataBackend {

    /**
     * Passed to every AppTrafficTable query, so all traffic figures here are read for plan id 0.
     */
    public static final int DATA_PLAN_ID = 0;
    /**
     * Keyed by package, interval and resolution, so the same package and interval at Daily and
     * Hourly resolution are cached separately.
     */
    private static final Cache<String, List<Long>> groupedBytesCache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.SECONDS)
            .build();
    private static final Cache<String, Optional<AppTrafficTable.AppTraffic>> packageTrafficCache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.SECONDS)
            .build();
    private static final Cache<String, Optional<Duration>> packageDurationCache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.SECONDS)
            .build();
    /**
     * Lives twice as long as the other caches. Interval keys match only when start, end and
     * chronology are equal.
     */
    private static final Cache<Interval, ImmutableList<String>> unfilteredPackagesInIntervalCache = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();
    private static final Cache<Interval, IntervalAppsTraffic> sortedAppTrafficsInIntervalCache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.SECONDS)
            .build();

    private final AppTrafficTable appTrafficTable;
    private final AppProfileProvider appProfileProvider;
    private final TimeInAppAggregateTable timeInAppAggregateTable;
    private final UsageStatsTable usageStatsTable;
    private final UsageStatsMonitor usageStatsMonitor;
    private final CachedServerApis serverApis;

    @Inject
    public UsageDataBackend(AppTrafficTable appTrafficTable,
                            AppProfileProvider appProfileProvider,
                            TimeInAppAggregateTable timeInAppAggregateTable,
                            UsageStatsTable usageStatsTable,
                            UsageStatsMonitor usageStatsMonitor,
                            CachedServerApis serverApis) {
        this.appTrafficTable = appTrafficTable;
        this.appProfileProvider = appProfileProvider;
        this.timeInAppAggregateTable = timeInAppAggregateTable;
        this.usageStatsTable = usageStatsTable;
        this.usageStatsMonitor = usageStatsMonitor;
        this.serverApis = serverApis;
    }

    /**
     * For example, package "a.b" with resolution Daily gives "a.b_" followed by the interval's
     * string form, then "_Daily".
     */
    private String groupedUsageCacheKey(final String packageName, final Interval interval, final CycleResolution resolution) {
        return packageName + "_" + interval + "_" + resolution;
    }

    /**
     * Returns one byte total per period of the chosen resolution, as produced by the table. A
     * repeat call within 30 seconds returns the same cached list.
     */
    public List<Long> groupedBytesByPackageInInterval(final String packageName, final Interval interval, final CycleResolution resolution) {
        try {
            String cacheKey = groupedUsageCacheKey(packageName, interval, resolution);
            return groupedBytesCache.get(cacheKey, new Callable<List<Long>>() {
                @Override
                public List<Long> call() {
                    switch (resolution) {
                        case Daily:
                            return appTrafficTable.getDailyBytesUsedByPackageInInterval(packageName,
                                    interval,
                                    DATA_PLAN_ID);
                        case Weekly:
                            return appTrafficTable.getWeeklyBytesUsedByPackageInInterval(packageName,
                                    interval,
                                    DATA_PLAN_ID);
                        case Hourly:
                            return appTrafficTable.getHourlyBytesUsedByPackageInInterval(packageName,
                                    interval,
                                    DATA_PLAN_ID);
                        // Reached only for a CycleResolution constant other than Daily, Weekly or
                        // Hourly.
                        default:
                            throw new RuntimeException("should never reach here");
                    }
                }
            });
        } catch (ExecutionException e) {
            // Rethrows the cache's checked exception unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Absent results are cached too, so a package with no traffic is not queried again for 30
     * seconds. This cache can also be filled beforehand by getSortedAppsInInterval.
     */
    public Optional<AppTrafficTable.AppTraffic> trafficForPackageInInterval(final String packageName, final Interval interval) {
        try {
            String cacheKey = packageCacheKey(packageName, interval);
            return packageTrafficCache.get(cacheKey, new Callable<Optional<AppTrafficTable.AppTraffic>>() {
                @Override
                public Optional<AppTrafficTable.AppTraffic> call() {
                    return appTrafficTable.getBytesUsedByPackageInInterval(packageName,
                            interval,
                            DATA_PLAN_ID);
                }
            });
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The duration source is chosen per call: the usage-stats table when the monitor is running
     * and approved, otherwise the time-in-app aggregate table.
     */
    public Optional<Duration> durationForPackageInInterval(final String packageName, final Interval interval) {
        final PackageDurationTableInterface packageDuration;
        if (usageStatsMonitor.isRunningAndApproved()) {
            packageDuration = usageStatsTable;
        } else {
            packageDuration = timeInAppAggregateTable;
        }
        try {
            String cacheKey = packageCacheKey(packageName, interval);
            // The cache key does not record which table was used, so for 30 seconds a cached
            // duration is returned whichever source the current call selected.
            return packageDurationCache.get(cacheKey, new Callable<Optional<Duration>>() {
                @Override
                public Optional<Duration> call() {
                    return packageDuration.getDurationByPackageInInterval(packageName, interval);
                }
            });
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes directly into the traffic cache with the same key format trafficForPackageInInterval
     * reads, which lets a bulk load answer later single-package reads.
     */
    private void cachePackageTraffic(String packageName,
                                     Interval interval,
                                     Optional<AppTrafficTable.AppTraffic> appTraffic) {
        packageTrafficCache.put(packageCacheKey(packageName, interval), appTraffic);
    }

    /**
     * Shared by the traffic and duration caches; the two caches are separate, so equal keys never
     * collide.
     */
    private String packageCacheKey(String packageName, Interval interval) {
        return packageName + "_" + interval;
    }


    /**
     * Asks the server for percentiles of a single app and reduces the answer to an optional first
     * element. directExecutor runs both the transform and the fallback on whichever thread
     * completes the future.
     */
    public ListenableFuture<Optional<ServerApis.AppPercentile>> packagePercentile(AppTrafficTable.AppTraffic appTraffic) {
        ListenableFuture<List<ServerApis.AppPercentile>> percentile = serverApis.packagePercentiles(
                ImmutableList.of(appTraffic));

        ListenableFuture<Optional<ServerApis.AppPercentile>> percentileOptional =
                Futures.transform(percentile, new Function<List<ServerApis.AppPercentile>, Optional<ServerApis.AppPercentile>>() {
                    @Override
                    public Optional<ServerApis.AppPercentile> apply(List<ServerApis.AppPercentile> input) {
                        // An empty server list becomes absent. For a longer list, only index 0 is
                        // kept.
                        if (input.isEmpty()) {
                            return Optional.absent();
                        } else {
                            return Optional.of(input.get(0));
                        }
                    }
                }, MoreExecutors.directExecutor());

        ListenableFuture<Optional<ServerApis.AppPercentile>> result =
                Futures.catchingAsync(percentileOptional, Throwable.class, new AsyncFunction<Throwable, Optional<ServerApis.AppPercentile>>() {
            @Override
            public ListenableFuture<Optional<ServerApis.AppPercentile>> apply(Throwable t) throws Exception {
                return Futures.immediateFuture(Optional.<ServerApis.AppPercentile>absent());
            }
        }, MoreExecutors.directExecutor());
        return result;
    }

    /**
     * Returns the table's package names for the interval with no profile or pattern filtering
     * applied, cached for one minute.
     */
    public ImmutableList<String> unfilteredPackagesInInterval(final Interval interval) {
        try {
            return unfilteredPackagesInIntervalCache.get(interval, new Callable<ImmutableList<String>>() {
                @Override
                public ImmutableList<String> call() {
                    return appTrafficTable.unfilteredPackageNamesInInterval(interval, DATA_PLAN_ID);
                }
            });
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds parallel views of one result: packageNames follows the order of appTraffics, and
     * appProfileMap has an entry for each listed package. The constructor copies its inputs into
     * immutable collections, which reject null elements, keys and values.
     */
    public static class IntervalAppsTraffic {
        public final ImmutableList<String> packageNames;
        public final ImmutableList<AppTrafficTable.AppTraffic> appTraffics;
        public final ImmutableMap<String, AppProfile> appProfileMap;

        public IntervalAppsTraffic(Collection<String> packageNames,
                              Collection<AppTrafficTable.AppTraffic> appTraffics,
                              Map<String, AppProfile> appProfileMap) {
            this.packageNames = ImmutableList.copyOf(packageNames);
            this.appTraffics = ImmutableList.copyOf(appTraffics);
            this.appProfileMap = ImmutableMap.copyOf(appProfileMap);
        }
    }

    /**
     * Builds the filtered, ordered list for an interval and caches it for 30 seconds.
     */
    public IntervalAppsTraffic getSortedAppsInInterval(final Interval interval) {
        try {
            return sortedAppTrafficsInIntervalCache.get(interval, new Callable<IntervalAppsTraffic>() {
                @Override
                public IntervalAppsTraffic call() {
                    ImmutableList<AppTrafficTable.AppTraffic> unfiltered = appTrafficTable.
                            getSortedAppsTrafficInInterval(interval, DATA_PLAN_ID);
                    List<AppTrafficTable.AppTraffic> filtered = Lists.newArrayList();
                    Map<String, AppProfile> profileMap = Maps.newHashMap();
                    // Every row, including rows dropped below, is written to the per-package
                    // traffic cache, so single-package lookups for this interval hit the cache.
                    for (AppTrafficTable.AppTraffic appTraffic : unfiltered) {
                        cachePackageTraffic(appTraffic.packageName, interval, Optional.of(appTraffic));
                        // Packages whose names match the AppConsts package-id pattern are left
                        // out. Of the rest, only packages with a known profile are kept, and the
                        // table's order is preserved.
                        if (!AppConsts.MELTELIO_PACKAGE_ID_REGEX_REPO.matches(appTraffic.packageName)) {
                            Optional<AppProfile> maybeAppProfile = appProfileProvider.getAppProfile(appTraffic.packageName);
                            if (maybeAppProfile.isPresent()) {
                                filtered.add(appTraffic);
                                profileMap.put(appTraffic.packageName, maybeAppProfile.get());
                            }
                        }
                    }
                    // Derived from the filtered list, so index i names the package of appTraffics
                    // index i.
                    List<String> packageNames = Lists.newArrayList();
                    for (AppTrafficTable.AppTraffic appTraffic : filtered) {
                        packageNames.add(appTraffic.packageName);
                    }

                    return new IntervalAppsTraffic(packageNames, filtered, profileMap);
                }
            });
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized Cache<Interval, IntervalAppsTraffic> getSortedAppTrafficsInIntervalCache() {
        return sortedAppTrafficsInIntervalCache;
    }

    /**
     * Clears only the sorted-apps cache; the other caches keep their entries until they expire.
     * The class-level lock is held while clearing.
     */
    private static synchronized void invalidate() {
        getSortedAppTrafficsInIntervalCache().invalidateAll();
    }

    private static void recalculateSortedAppTraffics() {
    }

    /**
     * Otto delivers this only to instances registered on a bus. Because the cache is static,
     * invalidation affects every instance.
     */
    @Subscribe
    public void dataPlanChanged(DataPlanProvider.DataPlanChangedEvent dataPlanChangedEvent) {
        invalidate();
    }


    @Subscribe
    public void dataRefreshRequired(TrafficLogger.RefreshDataEvent refreshDataEvent) {
        recalculateSortedAppTraffics();
    }
}
