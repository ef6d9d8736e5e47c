/*
 * Works out data savings for the overview. The measured per-app savings since a given instant come
 * from the server and are held in a static cache that lasts a day. The estimated savings for
 * recorded traffic apply per-package ratios that the server returns. It also reports whether a
 * fixed companion package is present on the device.
 */
package com.meltelio.android.onavoid.api;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.meltelio.android.common.client.SavingsParser;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.client.CachedServerApis;
import com.meltelio.android.onavoid.client.ServerApis;
import com.meltelio.android.onavoid.utils.AppProfileUtils;
import com.meltelio.storage.table.traffic.AppTrafficTable;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.ReadableInstant;

public class SavingsApi {
    private final CachedServerApis serverApis;
    private final AppProfileUtils appProfileUtils;

    /**
     * The cache is static and keyed by the start instant, so every SavingsApi instance shares it.
     * Callers in the same plan cycle reuse one server response until it is a day old.
     */
    private static final Cache<ReadableInstant, List<SavingsParser.AppSavingsEntry>> savingsCache =
            CacheBuilder.newBuilder()
                .expireAfterWrite(1, TimeUnit.DAYS)
                .build();

    @Inject
    public SavingsApi(final CachedServerApis serverApis,
            final AppProfileUtils appProfileUtils) {
        this.serverApis = serverApis;
        this.appProfileUtils = appProfileUtils;
    }

    public boolean isExtendInstalled() {
        // Presence is judged only by whether package info for this fixed name exists.
        return appProfileUtils.packageInfo("com.meltelio.android.onavoics").isPresent();
    }

    public List<SavingsParser.AppSavingsEntry> savingsSince(final ReadableInstant since)
            throws IOException {
        try {
            // On a miss the loader calls the server. Concurrent callers with the same key wait for
            // that single load rather than issuing their own.
            return savingsCache.get(since, new Callable<List<SavingsParser.AppSavingsEntry>>() {

                @Override
                public List<SavingsParser.AppSavingsEntry> call() throws IOException {
                    return serverApis.savings(since);
                }

            });
        } catch (ExecutionException e) {
            // Loader failures arrive wrapped in ExecutionException and are rethrown as an
            // IOException with that cause, so callers handle a single checked type.
            throw new IOException(e);
        }
    }

    public long hypotheticalSavedBytesForTraffic(
            final List<AppTrafficTable.AppTraffic> appTraffics) throws IOException {
        // A set holds each package once, so one ratio request covers apps that appear several
        // times in the traffic list.
        final Set<String> packages = Sets.newHashSet();
        for (final AppTrafficTable.AppTraffic appTraffic : appTraffics) {
            packages.add(appTraffic.packageName);
        }

        final List<ServerApis.PackageSavingsRatio> ratiosList =
                serverApis.savingsRatios(packages);
        final Map<String, Double> ratiosMap = Maps.newHashMap();
        for (final ServerApis.PackageSavingsRatio ratio : ratiosList) {
            // If the server returns the same package twice, the later ratio wins.
            ratiosMap.put(ratio.packageName, ratio.savingsRatio);
        }

        long result = 0L;
        for (final AppTrafficTable.AppTraffic appTraffic : appTraffics) {
            if (ratiosMap.containsKey(appTraffic.packageName)) {
                final double ratio = ratiosMap.get(appTraffic.packageName);
                // Bytes used times the savings ratio, e.g. 1000 bytes at 0.3 gives 300. Each app's
                // value is truncated toward zero when cast to long before it is added, and apps
                // with no ratio add nothing.
                final double hypotheticalSavedBytes = appTraffic.bytesUsed * ratio;
                Logger.dfmt("package=%s, bytesUsed=%s, ratio=%s, hypothetical=%s",
                        appTraffic.packageName, appTraffic.bytesUsed, ratio, hypotheticalSavedBytes);
                result += (long) hypotheticalSavedBytes;
            }
        }
        Logger.dfmt("hypothetical_saved_bytes=%s", result);
        return result;
    }

}
