/*
 * Wraps ServerApis with time-expiring in-memory Guava caches, so a request repeated within the
 * expiry window reuses the earlier response instead of calling the server again. Every cache and
 * the in-flight table are static, so all instances share them. The synchronous lookups use
 * Cache.get with a loader. The future-returning lookups check the cache first and, on a miss, add
 * a callback that stores a successful result. Percentile misses for the same key are also merged
 * onto one server call through the in-flight multimap, with all access synchronized on that
 * multimap.
 */
package com.meltelio.android.onavoid.client;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import com.meltelio.android.common.FutureUtils;
import com.meltelio.android.common.client.SavingsParser.AppSavingsEntry;
import com.meltelio.android.onavoid.client.ServerApis.AppCategory;
import com.meltelio.android.onavoid.client.ServerApis.AppPercentile;
import com.meltelio.android.onavoid.client.ServerApis.PackageSavingsRatio;
import com.meltelio.storage.table.traffic.AppTrafficTable.AppTraffic;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.ReadableInstant;

public class CachedServerApis {
    /**
     * Percentile results keyed by the ordered package-name string built in packagePercentiles;
     * each entry expires five minutes after it is written.
     */
    private static final Cache<String, List<AppPercentile>> packagePercentileCache = CacheBuilder.newBuilder()
            .expireAfterWrite(5, TimeUnit.MINUTES)
            .build();

    /**
     * Futures waiting on percentile calls, grouped by cache key; a key is added on the first miss
     * and stays until the call's callback removes it.
     */
    private static final Multimap<String, SettableFuture<List<AppPercentile>>> packagePercentileApisInFlight = ArrayListMultimap.create();

    /**
     * Keyed by the since instant, so each different instant is a separate entry with its own
     * server call.
     */
    private static final Cache<ReadableInstant, List<AppSavingsEntry>> savingsCache = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.DAYS)
            .build();

    /**
     * Keyed by an immutable set, so lists holding the same names in any order, or with duplicates,
     * share one entry.
     */
    private static final Cache<Set<String>, List<AppCategory>> packageCategoriesCache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.MINUTES)
            .build();

    private static final Cache<Set<String>, List<PackageSavingsRatio>> savingsRatiosCache = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.DAYS)
            .build();

    /**
     * Holds at most one entry, under the fixed key used by getTopAppsJsonString.
     */
    private static final Cache<String, String> topAppsJsonStringCache = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.DAYS)
            .build();

    private final ServerApis serverApis;

    @Inject
    CachedServerApis(ServerApis serverApis) {
        this.serverApis = serverApis;
    }

    /**
     * Cache.get runs the loader on a miss and stores its result; a checked failure from the loader
     * arrives wrapped in ExecutionException and is rethrown as IOException, and nothing is cached
     * for it.
     */
    public List<AppSavingsEntry> savings(final ReadableInstant since) throws IOException {
        try {
            return savingsCache.get(since, new Callable<List<AppSavingsEntry>>() {
                @Override
                public List<AppSavingsEntry> call() throws IOException {
                    return serverApis.savings(since);
                }
            });
        } catch (ExecutionException e) {
            throw new IOException(e);
        }
    }

    /**
     * Serves percentiles from the cache, joins an identical call already in flight, or starts a
     * new server call. Throws IllegalArgumentException for a null or empty list.
     */
    public CheckedFuture<List<AppPercentile>, IOException> packagePercentiles(List<AppTraffic> appTraffics) {
        Preconditions.checkArgument(appTraffics != null && !appTraffics.isEmpty());

        // The key follows list order and keeps a trailing comma: packages a then b give "[a,b,]",
        // while b then a give a different key.
        StringBuilder cacheKeyBuilder = new StringBuilder();
        cacheKeyBuilder.append('[');
        for (AppTraffic item : appTraffics) {
            cacheKeyBuilder.append(item.packageName).append(',');
        }
       cacheKeyBuilder.append(']');

        String cacheKey = cacheKeyBuilder.toString();

        final List<AppPercentile> cached = packagePercentileCache.getIfPresent(cacheKey);

        CheckedFuture<List<AppPercentile>, IOException> retVal;

        // A hit is wrapped in an already completed future, so callers handle the same type either
        // way.
        if (cached != null) {
            retVal = FutureUtils.withCheckedIOException(Futures.immediateFuture(cached));
        } else {
            SettableFuture<List<AppPercentile>> result = SettableFuture.create();
            synchronized(packagePercentileApisInFlight) {
                // The check and the registration happen under one lock, so two concurrent misses
                // cannot both see no call running and start two calls.
                boolean callRunning = packagePercentileApisInFlight.containsKey(cacheKey);
                // Registered before the call starts: a call that is already done runs its
                // callback on this thread, which holds the lock, and must find this future.
                packagePercentileApisInFlight.put(cacheKey, result);
                // Only the first waiter for a key starts the server call; later waiters just wait
                // for its callback to complete their futures.
                if (!callRunning) {
                    kickOffPercentileApiCall(cacheKey, appTraffics);
                }
            }
            retVal = FutureUtils.<List<AppPercentile>>withCheckedIOException(result);
        }

        return retVal;
    }

    /**
     * Fans the call's outcome out to every future registered under the key when the callback
     * harvests them. With directExecutor, the callback runs on the thread that completes the
     * server future, or on this thread if that future is already done.
     */
    private void kickOffPercentileApiCall(final String cacheKey, final List<AppTraffic> appTraffics) {
        CheckedFuture<List<AppPercentile>, IOException> serverApiCall =
                serverApis.packagePercentiles(appTraffics);
        Futures.addCallback(serverApiCall, new FutureCallback<List<AppPercentile>>() {
            @Override
            public void onSuccess(List<AppPercentile> appPercentiles) {
                // The result is cached before harvesting, so a request that arrives after the
                // harvest hits the cache instead of finding no call in flight and starting
                // another.
                packagePercentileCache.put(cacheKey, appPercentiles);
                Collection<SettableFuture<List<AppPercentile>>> percentileSettableFutures =
                        harvestPercentileApisInFlight(cacheKey);
                for (SettableFuture<List<AppPercentile>> settableFuture : percentileSettableFutures) {
                    settableFuture.set(appPercentiles);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failures are not cached, so the next request for this key starts a fresh call.
                Collection<SettableFuture<List<AppPercentile>>> percentileSettableFutures =
                        harvestPercentileApisInFlight(cacheKey);
                for (SettableFuture<List<AppPercentile>> settableFuture : percentileSettableFutures) {
                    settableFuture.setException(throwable);
                }
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Removes and returns all waiters for the key, leaving it absent so the next miss starts a new
     * call; if none are registered, an empty collection is returned.
     */
    private Collection<SettableFuture<List<AppPercentile>>> harvestPercentileApisInFlight(String cacheKey) {
        synchronized(packagePercentileApisInFlight) {
            return packagePercentileApisInFlight.removeAll(cacheKey);
        }
    }

    /**
     * Unlike packagePercentiles, concurrent misses here each start their own server call. Only a
     * successful result is stored, and the caller gets the server's future directly.
     */
    public CheckedFuture<List<AppCategory>, IOException> packageCategories(final List<String> packageNames) throws IOException {
        final ImmutableSet<String> cacheKey = ImmutableSet.copyOf(packageNames);
        List<AppCategory> cached = packageCategoriesCache.getIfPresent(cacheKey);
        final CheckedFuture<List<AppCategory>, IOException> result;
        if (cached != null) {
            result = FutureUtils.withCheckedIOException(Futures.immediateFuture(cached));
        } else {
            result = serverApis.packageCategories(packageNames);
            Futures.addCallback(result, new FutureCallback<List<AppCategory>>() {
                @Override
                public void onSuccess(List<AppCategory> appCategories) {
                    packageCategoriesCache.put(cacheKey, appCategories);
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            }, MoreExecutors.directExecutor());
        }

        return result;
    }

    /**
     * The key is an immutable set copy of the packages, so order is ignored; a loader failure is
     * rethrown as an unchecked RuntimeException rather than as IOException.
     */
    public List<PackageSavingsRatio> savingsRatios(final Collection<String> packages) throws IOException {
        try {
            return savingsRatiosCache.get(ImmutableSet.copyOf(packages), new Callable<List<PackageSavingsRatio>>() {
                @Override
                public List<PackageSavingsRatio> call() throws Exception {
                    return serverApis.savingsRatios(packages);
                }
            });
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With the constant key "x", the cache holds a single JSON string, which is reloaded once a
     * day has passed since it was written.
     */
    public String getTopAppsJsonString() throws IOException {
        try {
            return topAppsJsonStringCache.get("x", new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return serverApis.getTopAppsJsonString();
                }
            });
        } catch (ExecutionException e) {
            throw new IOException(e);
        }
    }
}
