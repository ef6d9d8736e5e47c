/*
 * Turns two cumulative system traffic snapshots into a delta. calculateDiffParams diffs the later
 * snapshot against the earlier one, then pairs the result with the network type and with the
 * foreground packages that ProcessUtils reports at that moment, giving the DiffParams that
 * TrafficLogger aggregates. System totals are clamped to zero when they did not grow. Per-process
 * deltas depend on the collectingSinceBoot flag, which must be set through the setter before the
 * diff is taken.
 */
package com.meltelio.network.traffic;

import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;
import com.meltelio.utils.ProcessWithOom;
import com.meltelio.utils.process.ProcessUtils;

import java.util.Set;

import javax.inject.Inject;

/**
 * Logic for diffing system traffic snapshots.
 */
public class SystemTrafficDiffer {
    /**
     * Read by every later calculateDiffParams call; while it is false, a process that is absent
     * from the earlier snapshot contributes nothing to the diff.
     */
    private boolean collectingSinceBoot = false;
    private final ProcessUtils processUtils;

    @Inject
    public SystemTrafficDiffer(ProcessUtils processUtils) {
        this.processUtils = processUtils;
    }

    public void setCollectingSinceBoot(boolean collectingSinceBoot) {
        this.collectingSinceBoot = collectingSinceBoot;
    }

    public DiffParams calculateDiffParams(NetworkType networkType, SystemTrafficSnapshot laterSnapshot,
                                   SystemTrafficSnapshot earlierSnapshot, boolean isMobileValid) {
        SystemTrafficSnapshot diffSnapshot = calculateDiff(laterSnapshot, earlierSnapshot,
                collectingSinceBoot, isMobileValid);
        // The foreground set is sampled when the diff is taken, not when either snapshot was
        // captured.
        Set<ProcessWithOom> foregroundPackages = processUtils.getForegroundPackages();
        return new DiffParams(networkType, diffSnapshot, foregroundPackages);
    }

    /**
     * Bundles one interval's delta with the network type it is attributed to and the foreground
     * set used to split it into foreground and background.
     */
    public static class DiffParams {
        public final NetworkType networkType;
        public final SystemTrafficSnapshot snapshot;
        public final Set<ProcessWithOom> foregroundPackages;

        public DiffParams(NetworkType networkType, SystemTrafficSnapshot snapshot,
                Set<ProcessWithOom> foregroundPackages) {
            this.networkType = networkType;
            this.snapshot = snapshot;
            this.foregroundPackages = foregroundPackages;
        }
    }

    /**
     * Calculate the difference between two snapshots.
     */
    private SystemTrafficSnapshot calculateDiff(SystemTrafficSnapshot laterSnapshot,
                                                SystemTrafficSnapshot earlierSnapshot,
                                                boolean collectingSinceBoot,
                                                boolean isMobileValid) {
        TrafficSnapshot mobileDiff;
        // When the mobile counters are flagged invalid, the mobile delta is forced to ZERO rather
        // than subtracted.
        if (isMobileValid) {
            mobileDiff = diffTrafficSnapshot(
                laterSnapshot.getMobileTrafficSnapshot(),
                earlierSnapshot.getMobileTrafficSnapshot());
        } else {
            mobileDiff = TrafficSnapshot.ZERO;
        }
        TrafficSnapshot nonMobileDiff = diffTrafficSnapshot(
            laterSnapshot.getNonMobileTrafficSnapshot(),
            earlierSnapshot.getNonMobileTrafficSnapshot());

        ProcessTrafficSnapshot processTrafficDiff = subtractProcessTrafficSnapshot(
            laterSnapshot.getProcessTrafficSnapshot(),
            earlierSnapshot.getProcessTrafficSnapshot(),
            collectingSinceBoot);

        // The three-argument constructor leaves the per-network foreground/background fields null,
        // so only the combined process table carries the per-process deltas.
        return new SystemTrafficSnapshot(
            mobileDiff,
            nonMobileDiff,
            processTrafficDiff);
    }

   /**
    * Guard against negative numbers.
    */
   public static TrafficSnapshot diffTrafficSnapshot(TrafficSnapshot laterSnapshot,
                                                     TrafficSnapshot earlierSnapshot) {
       // Compares totals strictly. With a later total of 500 and an earlier one of 300, the result
       // is later minus earlier. Equal totals, or a later total of 200 against an earlier 300,
       // give ZERO.
       return laterSnapshot.getTotal() > earlierSnapshot.getTotal() ?
           laterSnapshot.subtract(earlierSnapshot) :
           TrafficSnapshot.ZERO;
    }

    /**
     * @param laterSnapshot System traffic statistics.
     * @param earlierSnapshot System traffic statistics.
     * @param collectingSinceBoot True if this traffic data was collected since boot.
     * @return laterSnapshot minus earlierSnapshot.
     */
    public static ProcessTrafficSnapshot subtractProcessTrafficSnapshot(
            ProcessTrafficSnapshot laterSnapshot,
            ProcessTrafficSnapshot earlierSnapshot,
            boolean collectingSinceBoot) {

        ProcessTrafficSnapshot results = new ProcessTrafficSnapshot();

        // Only names in the later snapshot are visited, so a process that appears only in the
        // earlier snapshot gets no entry in the result.
        for (String processName : laterSnapshot.allProcessNames()) {

            // Check if this process is also in the previous snapshot.
            if (earlierSnapshot.containsProcess(processName)) {
                // Subtracts the two entries directly with no clamp: a later rx of 900 against an
                // earlier rx of 400 stores 500.
                TrafficSnapshot diff = laterSnapshot.getOrZero(processName)
                    .subtract(earlierSnapshot.getOrZero(processName));
                results.put(processName, diff);

            } else {
                // If the previous snapshot is since boot then add the traffic
                // that has accumulated so far as a delta, in addition to what we know so far.
                if (collectingSinceBoot) results.put(processName, laterSnapshot.getOrZero(processName));
            }
        }

        return results;
    }
}
