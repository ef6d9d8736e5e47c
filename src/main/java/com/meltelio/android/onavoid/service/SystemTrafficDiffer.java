package com.meltelio.android.onavoid.service;

import android.content.Context;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.SharedUidProcessStatsBundler;
import com.meltelio.android.onavoid.traffic.SystemTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;

import java.util.Map;
import java.util.Set;

/**
 * Provides methods for diffing and bundling of snapshots.
 */
public class SystemTrafficDiffer {
    private SharedUidProcessStatsBundler bundler;
    private final ProcessUtils processUtils;
    /**
     * Set from deviceWasJustBooted and set to true once a sample holding processes has been diffed.
     */
    private boolean collectingSinceBoot;
    private final Context context;
    /**
     * Encapsulates all the necessary results of diffing so they can be passed on at once.
     */
    public static class DiffParams {
        public final NetworkType networkType;
        public final SystemTrafficSnapshot snapshot;
        public final Set<String> foregroundPackages;
        public final Supplier<Map<String, ProcessUtils.ProcessImportance>> lazyProcessImportanceMap;

        public DiffParams(NetworkType networkType, SystemTrafficSnapshot snapshot, Set<String> foregroundPackages,
                   Supplier<Map<String, ProcessUtils.ProcessImportance>> processImportanceMap) {
            this.networkType = networkType;
            this.snapshot = snapshot;
            this.foregroundPackages = foregroundPackages;
            this.lazyProcessImportanceMap = processImportanceMap;
        }
    }

    public SystemTrafficDiffer(Context context, boolean deviceWasJustBooted, SharedUidProcessStatsBundler bundler,
            ListeningExecutorService executor, ProcessUtils processUtils) {
        this.context = context;
        this.bundler = bundler;
        this.processUtils = processUtils;
        this.collectingSinceBoot = deviceWasJustBooted;
    }

    /**
     * Bundles and diffs a new snapshot and provides the necessary information to call
     * {@link com.meltelio.android.onavoid.monitor.SystemTrafficMonitor}.onDiff.
     */
    public DiffParams calculateDiffParams(NetworkType networkType, SystemTrafficSnapshot secondSnapshot,
            SystemTrafficSnapshot firstSnapshot, boolean isMobileDataValid) {
        // Snapshots:
        // 1. bundle and diff
        final SystemTrafficSnapshot bundledSnapshot = bundler.bundleProcessesInSystemSnapshot(secondSnapshot);
        // Only the newer snapshot is bundled here; process names from firstSnapshot are matched
        // against the bundled names as they stand.
        final SystemTrafficSnapshot diff =
            calculateDiff(bundledSnapshot, firstSnapshot, collectingSinceBoot, isMobileDataValid);
        // Once a sample holding processes has been diffed, a process missing from the older
        // snapshot started within the interval.
        if (!bundledSnapshot.getProcessTrafficSnapshot().allProcessNames().isEmpty()) {
            collectingSinceBoot = true;
        }

        // Processes:
        // 2. get foreground package names
        final Set<String> foregroundPackageNames = new ProcessUtils(context).getForegroundPackageNames();
        // 3. get importance map
        final Supplier<Map<String, ProcessUtils.ProcessImportance>> lazyImportanceMap =
            Suppliers.memoize(new Supplier<Map<String, ProcessUtils.ProcessImportance>>() {
                @Override
                public Map<String, ProcessUtils.ProcessImportance> get() {
                    return processUtils.getProcessImportanceMap();
                }
            });

        // Final packaging
        return new DiffParams(networkType, diff, foregroundPackageNames, lazyImportanceMap);
    }

    private SystemTrafficSnapshot calculateDiff(SystemTrafficSnapshot secondSnapshot, SystemTrafficSnapshot firstSnapshot,
                                                boolean collectingSinceBoot, boolean isMobileDataValid) {
        TrafficSnapshot mobileTrafficDiff;
        // When mobile data is not valid the mobile diff is ZERO rather than a difference of
        // counters.
        if (isMobileDataValid) {
            mobileTrafficDiff = diffTrafficSnapshot(secondSnapshot.getMobileTrafficSnapshot(),
                    firstSnapshot.getMobileTrafficSnapshot());
        } else {
            mobileTrafficDiff = TrafficSnapshot.ZERO;
        }
        TrafficSnapshot wifiTrafficDiff = diffTrafficSnapshot(secondSnapshot.getWifiTrafficSnapshot(),
                firstSnapshot.getWifiTrafficSnapshot());
        ProcessTrafficSnapshot processTrafficSnapshot = subtractProcessTrafficSnapshot(
                secondSnapshot.getProcessTrafficSnapshot(), firstSnapshot.getProcessTrafficSnapshot(),
                collectingSinceBoot);
        return new SystemTrafficSnapshot(mobileTrafficDiff, wifiTrafficDiff,
                processTrafficSnapshot);
    }

    public static TrafficSnapshot diffTrafficSnapshot(TrafficSnapshot laterSnapshot, TrafficSnapshot earlierSnapshot) {
        // A later total that is not above the earlier one gives ZERO, never a negative diff: 100
        // after 900 gives ZERO, while 1000 after 900 gives the subtraction.
        if (laterSnapshot.getTotal() > earlierSnapshot.getTotal()) {
            return laterSnapshot.subtract(earlierSnapshot);
        } else {
            return TrafficSnapshot.ZERO;
        }
    }

    public static ProcessTrafficSnapshot subtractProcessTrafficSnapshot(ProcessTrafficSnapshot newProcessTrafficSnapshot,
                                                                        ProcessTrafficSnapshot oldProcessTrafficSnapshot,
                                                                        boolean collectingSinceBoot) {
        ProcessTrafficSnapshot result = new ProcessTrafficSnapshot();
        // Only processes in the new snapshot appear in the result; ones that disappeared since the
        // old snapshot are dropped.
        for (String processName : newProcessTrafficSnapshot.allProcessNames()) {
            if (oldProcessTrafficSnapshot.containsProcess(processName)) {
                result.put(processName, newProcessTrafficSnapshot.getOrZero(processName)
                        .subtract(oldProcessTrafficSnapshot.getOrZero(processName)));
            } else if (collectingSinceBoot) {
                // If we are collecting since boot, the process was either started in this interval or previous to the previous
                // interval. We can track the process only if it started in this interval, meaning that it consumed more
                // traffic than the old process bytes (usually 0).
                result.put(processName, newProcessTrafficSnapshot.getOrZero(processName));
            } else {
                // If we are not collecting since boot, then this is the first interval, and the process data is incomplete.
                // Don't add it as an old process.
            }
        }
        return result;
    }


}
