/*
 * Builds the data for the overview screen: data plan progress, usage per app category, and bytes
 * saved, or bytes that could have been saved, by the app that isExtendInstalled checks for.
 * getBasicData fills in the plan figures at once and stubs out the slow parts. get builds on that
 * result and attaches futures that run on the injected executor for the category breakdown and the
 * savings figure. The category list is cached in a static field shared by every instance, so it is
 * computed once until invalidate clears it; a data plan change event on the bus also clears it.
 * getEmptyCategoryList supplies zero-usage placeholders that need no I/O.
 */
package com.meltelio.android.onavoid.api;

import com.google.common.base.Optional;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Longs;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.BugSenseHelper;
import com.meltelio.android.common.client.SavingsParser;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.client.CachedServerApis;
import com.meltelio.android.onavoid.client.ServerApis;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider;
import com.meltelio.android.onavoid.utils.AppProfileUtils;
import com.meltelio.android.onavoid.utils.AppProfileUtils.CategoryProfile;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.Interval;

public class OverviewDataProvider {

    private final DataPlanStatusProvider dataPlanStatus;
    private final CachedServerApis serverApis;
    private final UsageDataBackend usageDataBackend;
    private final SavingsApi savingsApi;
    private final ListeningExecutorService executorService;
    private final HardCodedAppProfileProvider hardCodedAppProfileProvider;
    private final DataPlanProvider dataPlanProvider;
    private final Eventer eventer;

    @Inject
    public OverviewDataProvider(DataPlanStatusProvider dataPlanStatus,
            CachedServerApis serverApis,
            UsageDataBackend usageDataBackend,
            SavingsApi savingsApi,
            ListeningExecutorService executorService,
            HardCodedAppProfileProvider hardCodedAppProfileProvider,
            DataPlanProvider dataPlanProvider,
            Eventer eventer) {
        this.dataPlanStatus = dataPlanStatus;
        this.serverApis = serverApis;
        this.usageDataBackend = usageDataBackend;
        this.savingsApi = savingsApi;
        this.executorService = executorService;
        this.hardCodedAppProfileProvider = hardCodedAppProfileProvider;
        this.dataPlanProvider = dataPlanProvider;
        this.eventer = eventer;
    }

    /**
     * Lazily built placeholder list, shared across instances and kept once built.
     */
    private static Optional<List<OverviewData.Category>> emptyCategories = Optional.absent();
    /**
     * Category result cache shared by all instances. null means "not computed", which makes
     * getSortedCategories recompute it.
     */
    private static List<OverviewData.Category> cachedSortedCategories = null;

    /**
     * The static accessors synchronize on the class, so readers on the UI side and the executor
     * thread see each other's writes.
     */
    private synchronized static List<OverviewData.Category> getCachedSortedCategories() {
        return cachedSortedCategories;
    }

    private synchronized static void setCachedSortedCategories(List<OverviewData.Category> value) {
        cachedSortedCategories = value;
    }

    /**
     * Makes one zero-byte, zero-percent entry for each of the first CategoryProfile constants, in
     * declaration order, up to 10.
     */
    private static List<OverviewData.Category>initEmptyCategoryList() {
        final CategoryProfile[] allCategoryProfiles = AppProfileUtils.CategoryProfile.values();
        final List<OverviewData.Category> emptyCategories = Lists.newLinkedList();
        // count is capped at the number of constants, so with fewer than 10 profiles the loop
        // stops at the end of the array instead of indexing past it.
        for (int i = 0, count = Math.min(10, allCategoryProfiles.length); emptyCategories.size() < count; ++i) {
            final CategoryProfile categoryProfile = allCategoryProfiles[i];
            emptyCategories.add(new OverviewData.Category(
                        categoryProfile.displayNameResource,
                        categoryProfile.iconResource,
                        0,
                        0));
        }
        return emptyCategories;
    }

    public static List<OverviewData.Category> getEmptyCategoryList() {
        // Built on first use and then reused, so later calls return the same list object.
        if (!emptyCategories.isPresent()) {
            emptyCategories = Optional.of(initEmptyCategoryList());
        }
        return emptyCategories.get();
    }

    public OverviewData getBasicData() {
        // Usage comes from the plan status and the cap from the current plan, or from the default
        // plan when none is set.
        final long bytesUsed = dataPlanStatus.getDataUsedSinceCycleStart();
        final DataPlan activeDataPlan = dataPlanProvider.getCurrentDataPlanOrDefault();
        return new OverviewData.Builder()
                .setDaysLeft(dataPlanStatus.daysLeft())
                .setDaysInCycle(dataPlanStatus.totalDaysInCycle())
                .setBytesLeft(
                    activeDataPlan.isCapUnlimited() ? 0 :
                    Math.max(activeDataPlan.dataCap().get() - bytesUsed, 0))
                .setBytesUsed(bytesUsed)
                .setDataPlanStatus(dataPlanStatus.dataPlanOverflowStatus())
                .setIsUnlimited(activeDataPlan.isCapUnlimited())
                .setCategories(Futures.<List<OverviewData.Category>>immediateCancelledFuture())
                .setExtendInstalled(false)
                .setBytesSavedByExtend(Futures.<Optional<Long>>immediateFuture(Optional.<Long>absent()))
                .build();
    }

    public OverviewData get() {
        final OverviewData basicData = getBasicData();
        final OverviewData.Builder builder = basicData.buildUpon();

        // Either an already-completed future from the cache or a background computation.
        final ListenableFuture<List<OverviewData.Category>> sortedCategories = getSortedCategories();
        builder.setCategories(sortedCategories);

        final boolean extendInstalled = savingsApi.isExtendInstalled();
        // Exactly one savings figure is set: the measured savings when the package is present,
        // otherwise an estimate of what it could have saved from this cycle's traffic.
        if (extendInstalled) {
            builder.setBytesSavedByExtend(executorService.submit(new Callable<Optional<Long>>() {

                @Override
                public Optional<Long> call() throws Exception {
                    return getSavingsByExtend();
                }

            }));
        } else {
            builder.setBytesThatCouldHaveBeenSavedByExtend(executorService.submit(new Callable<Optional<Long>>() {

                @Override
                public Optional<Long> call() throws Exception {
                    return getEstimatedSavingsByExtend();
                }

            }));
        }
        builder.setExtendInstalled(extendInstalled);
        return builder.build();
    }

    /**
     * Returns absent on I/O failure instead of throwing, so the future completes normally and the
     * caller can tell "unknown" from zero.
     */
    private Optional<Long> getSavingsByExtend() {
        try {
            Logger.d("started");
            final List<SavingsParser.AppSavingsEntry> savings = savingsApi.savingsSince(
                    dataPlanProvider.getCurrentDataPlanOrDefault().cycleStartTime());
            long totalBytesSaved = 0;
            for (final SavingsParser.AppSavingsEntry saving : savings) {
                // Only entries that shrank add to the total, e.g. 500 before and 300 after add
                // 200. Entries that grew or stayed the same add nothing.
                if (saving.bytesBefore > saving.bytesAfter) {
                    totalBytesSaved += saving.bytesBefore - saving.bytesAfter;
                }
            }
            return Optional.of(totalBytesSaved);
        }
        catch (IOException e) {
            Logger.e(e);
            // The failure is logged and also sent through the helper's shared instance before the
            // method falls back to absent.
            BugSenseHelper.getInstance().uploadException(e);
            return Optional.absent();
        }
        finally {
            Logger.d("finished");
        }
    }

    private Optional<Long> getEstimatedSavingsByExtend() {
        try {
            Logger.d("started");
            // The estimate uses the same cycle interval as the category breakdown, passing every
            // app's traffic in that interval to the ratio calculation.
            final Interval interval = dataPlanStatus.cycleInterval();
            return Optional.of(
                    savingsApi.hypotheticalSavedBytesForTraffic(
                        usageDataBackend.getSortedAppsInInterval(interval).appTraffics));
        }
        catch (IOException e) {
            Logger.e(e);
            BugSenseHelper.getInstance().uploadException(e);
            return Optional.absent();
        }
        finally {
            Logger.d("finished");
        }
    }

    /**
     * reverse() makes it descending, so the largest share comes first.
     */
    private final static Ordering<OverviewData.Category> categoryDescendingByPercentageUsedOrdering =
            new Ordering<OverviewData.Category>() {
        @Override
        public int compare(OverviewData.Category a, OverviewData.Category b) {
            assert a != null;
            assert b != null;
            // Compares the whole percentages only, so categories with equal percentages compare as
            // equal.
            return Longs.compare(a.percentageUsed, b.percentageUsed);
        }
    }.reverse();

    private ListenableFuture<List<OverviewData.Category>> getSortedCategories() {
        // A cache hit skips the executor entirely and returns a future that is already done.
        if (getCachedSortedCategories() != null) {
            return Futures.<List<OverviewData.Category>>immediateFuture(getCachedSortedCategories());
        } else {
            return executorService.submit(new Callable<List<OverviewData.Category>>() {
                @Override
                public List<OverviewData.Category> call() {
                    try {
                        final Stopwatch stopwatch = Stopwatch.createStarted();
                        // Package names for the interval are fetched unfiltered, so the category
                        // lookup covers every app that could appear in the traffic list below.
                        final ImmutableList<String> packageNames =
                                usageDataBackend.unfilteredPackagesInInterval(dataPlanStatus.cycleInterval());
                        final CheckedFuture<List<ServerApis.AppCategory>, IOException> appCategories =
                            serverApis.packageCategories(packageNames);
                        final Map<String, ServerApis.AppCategory> packagesToCategories = Maps.newHashMap();
                        // checkedGet blocks this worker thread until the server lookup finishes,
                        // and surfaces its failure as an IOException.
                        for (final ServerApis.AppCategory category : appCategories.checkedGet()) {
                            packagesToCategories.put(category.packageName, category);
                        }

                        {
                            final Map<String, ServerApis.AppCategory> hardCodedPackagesToCategories =
                                    hardCodedAppProfileProvider.getPackagesToCategories();
                            // putAll runs after the server results, so a hard-coded category
                            // replaces the server's category for the same package.
                            packagesToCategories.putAll(hardCodedPackagesToCategories);
                        }

                        long totalBytesUsed = dataPlanStatus.getDataUsedSinceCycleStart();
                        final UsageDataBackend.IntervalAppsTraffic appTrafficForInterval =
                                usageDataBackend.getSortedAppsInInterval(dataPlanStatus.cycleInterval());
                        final EnumMap<AppProfileUtils.CategoryProfile, Long> bytesUsedPerCategory =
                                new EnumMap<AppProfileUtils.CategoryProfile, Long>(
                                        AppProfileUtils.CategoryProfile.class);
                        int totalPercentageAppsUsed = 0;
                        for (final AppTrafficTable.AppTraffic appTraffic : appTrafficForInterval.appTraffics) {
                            // A package with no known category is counted as OS.
                            CategoryProfile categoryProfile = AppProfileUtils.CategoryProfile.OS;
                            if (packagesToCategories.containsKey(appTraffic.packageName)) {
                                final String categoryName = packagesToCategories.get(appTraffic.packageName).internalCategoryName;
                                // valueOf requires the internal category name to match a
                                // CategoryProfile constant exactly.
                                categoryProfile = AppProfileUtils.CategoryProfile.valueOf(categoryName);
                            }
                            // Traffic in the Other category is not summed here. Other is instead
                            // derived below as the share left over after the named categories.
                            if(categoryProfile != CategoryProfile.Other) {
                                long previousBytes = 0;
                                if (bytesUsedPerCategory.containsKey(categoryProfile)) {
                                    previousBytes = bytesUsedPerCategory.get(categoryProfile);
                                }
                                // Adds this app's bytes to the category's running total, starting
                                // from 0 for a category not yet seen.
                                bytesUsedPerCategory.put(categoryProfile, appTraffic.bytesUsed + previousBytes);
                            }
                        }
                        List<OverviewData.Category> unsortedResult = Lists.newLinkedList();
                        for (Map.Entry<CategoryProfile, Long> entry : bytesUsedPerCategory.entrySet()) {
                            final AppProfileUtils.CategoryProfile categoryProfile = entry.getKey();
                            final long bytesUsed = entry.getValue();
                            final int percentage;
                            if (totalBytesUsed == 0) {
                                percentage = 0;
                            } else {
                                // The share is floored to a whole percent, e.g. 250 of 1000 bytes
                                // gives floor(25.0) = 25. Zero total usage gives 0 instead of
                                // dividing by zero.
                                percentage = (int)Math.floor(
                                        new Double(100.0) * (new Double(bytesUsed) / new Double(totalBytesUsed)));
                            }
                            totalPercentageAppsUsed += percentage;
                            unsortedResult.add(
                                    new OverviewData.Category(
                                        categoryProfile.displayNameResource,
                                        categoryProfile.iconResource,
                                        bytesUsed,
                                        percentage));
                        }
                        // Other is added only when at least one category has a nonzero share. It
                        // takes the points lost to flooring and to skipped Other traffic, e.g.
                        // named shares summing to 90 leave Other at 10%, which is 10 * 1000 / 100
                        // = 100 bytes of a 1000-byte total.
                        if (totalPercentageAppsUsed > 0) {
                            final int otherPercentageUsed = 100 - totalPercentageAppsUsed;
                            // totalBytesUsed is a long, so the product is computed in long
                            // arithmetic before the division.
                            final long otherBytesUsed = otherPercentageUsed * totalBytesUsed / 100L;
                            unsortedResult.add(
                                    new OverviewData.Category(
                                        AppProfileUtils.CategoryProfile.Other.displayNameResource,
                                        AppProfileUtils.CategoryProfile.Other.iconResource,
                                        otherBytesUsed,
                                        otherPercentageUsed));
                        }

                        // bytesUsedPerCategory does not change in this loop. So either no filler
                        // entries are added (10 or more categories already used) or every unused
                        // category except Other gets a zero entry.
                        final CategoryProfile[] allCategoryProfiles = AppProfileUtils.CategoryProfile.values();
                        for (final CategoryProfile categoryProfile : allCategoryProfiles) {
                            if (bytesUsedPerCategory.size() >= 10) {
                                break;
                            }
                            if (categoryProfile == CategoryProfile.Other) {
                                continue;
                            }
                            if (!bytesUsedPerCategory.containsKey(categoryProfile)) {
                                unsortedResult.add(
                                        new OverviewData.Category(
                                            categoryProfile.displayNameResource,
                                            categoryProfile.iconResource,
                                            0,
                                            0));
                            }
                        }

                        final List<OverviewData.Category> immutableSortedCategoriesList =
                                categoryDescendingByPercentageUsedOrdering.immutableSortedCopy(unsortedResult);

                        // Used categories are always kept; unused ones only fill the list up to 10 entries.
                        final List<OverviewData.Category> sortedCategoriesList = Lists.newLinkedList();
                        for (final OverviewData.Category category : immutableSortedCategoriesList) {
                            if (category.percentageUsed > 0) {
                                sortedCategoriesList.add(category);
                                continue;
                            }
                            if (sortedCategoriesList.size() >= 10) {
                                break;
                            }
                            sortedCategoriesList.add(category);
                        }

                        // The immutable copy is what gets cached and shared with every later
                        // caller.
                        OverviewDataProvider.setCachedSortedCategories(ImmutableList.copyOf(sortedCategoriesList));
                        final long duration =
                                stopwatch.stop().elapsed(TimeUnit.MILLISECONDS);
                        // The elapsed time covers the server lookup, aggregation and sorting, and
                        // is recorded as a named event.
                        eventer.addEvent("overview_screen_categories_computed",
                                ImmutableMap.of("duration_ms", Long.valueOf(duration)));
                        return getCachedSortedCategories();
                    }
                    catch (IOException e) {
                        Logger.e(e);
                        // A failure returns an empty list and leaves the cache unset, so the next
                        // get tries again.
                        return Collections.emptyList();
                    }
                }
            });
        }
    }

    /**
     * Clearing the static cache affects all instances. The next get recomputes the categories on
     * the executor.
     */
    public void invalidate() {
        setCachedSortedCategories(null);
    }

    /**
     * Bus subscription: a change of data plan invalidates the cached categories, since their
     * interval and totals depend on the plan.
     */
    @Subscribe
    public void dataPlanChanged(final DataPlanProvider.DataPlanChangedEvent event) {
        invalidate();
    }

}
