/*
 * Samples per-process and per-network traffic on a timer and turns each sample into a diff that is
 * logged and handed to listeners. run() first builds a LatestSnapshotManager baseline and replays
 * any saved snapshot. It then submits calculateDiffAndNotifyListeners to the executor every 5–6 s,
 * or every 60–61 s in low-resource mode, forever. Each calculation reads current stats and asks
 * the optional SystemTrafficDiffer for DiffParams against the accumulated snapshot. It then merges
 * the sample into that snapshot, logs, and notifies listeners. Wi-Fi and mobile connect callbacks
 * run the same calculation on the caller's thread, and synchronized methods keep runs from
 * overlapping.
 */
package com.meltelio.android.onavoid.monitor;

import android.content.Context;
import android.os.DeadObjectException;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.network.NetworkUtils;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.common.utils.RandomIntervalSleeper;
import com.meltelio.android.common.utils.Sleeper;
import com.meltelio.android.onavoid.service.SystemTrafficDiffer;
import com.meltelio.android.onavoid.service.SystemTrafficPersistence;
import com.meltelio.android.onavoid.service.TrafficLogger;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.SystemTrafficDiff;
import com.meltelio.android.onavoid.traffic.SystemTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import org.joda.time.Duration;

/**
 * Attempts to periodically monitor traffic stats for each process on the
 * device.
 */
public class SystemTrafficMonitor implements NetworkStateListener, Runnable {

    /**
     * Bounds for the RandomIntervalSleeper between ticks: 5–6 s normally, 60–61 s when the
     * low-resource experiment is on.
     */
    private static final Duration MIN_INTERVAL = Duration.standardSeconds(5);
    private static final Duration MAX_INTERVAL = Duration.standardSeconds(6);
    private static final Duration MIN_INTERVAL_LOW_RESOURCE = Duration
            .standardSeconds(60);
    private static final Duration MAX_INTERVAL_LOW_RESOURCE = Duration
            .standardSeconds(61);

    private final Context context;
    private final TrafficUtils trafficUtils;
    private final ProcessUtils processUtils;
    private final CountSettings settings;
    private final SystemTrafficPersistence systemTrafficPersistence;
    private final TrafficLogger trafficLogger;
    private final ExecutorService executorService;

    /**
     * Counts DeadObjectExceptions over the monitor's whole life; it is never reset after a
     * successful read.
     */
    private int deadObjectExceptionCounter = 0;

    /**
     * Created in init(), so a calculation triggered before run() starts would find it null.
     */
    private LatestSnapshotManager latestSnapshotManager;
    private List<DiffListener> listeners = new ArrayList<DiffListener>();
    /**
     * Absent until setDiffer() is called; while absent, calculations produce no DiffParams.
     */
    private Optional<SystemTrafficDiffer> differ = Optional
            .absent();

    @Inject
    public SystemTrafficMonitor(Context context, TrafficUtils trafficUtils,
                                ProcessUtils processUtils, CountSettings settings, SystemTrafficPersistence systemTrafficPersistence, TrafficLogger trafficLogger, ExecutorService executorService) {
        this.context = context;
        this.trafficUtils = trafficUtils;
        this.processUtils = processUtils;
        this.settings = settings;
        this.systemTrafficPersistence = systemTrafficPersistence;
        this.trafficLogger = trafficLogger;
        this.executorService = executorService;
    }

    @Override
    public void run() {
        // The baseline and the saved-snapshot replay happen once, before the first tick.
        init();
        Sleeper sleeper;
        // The mode is read once per run(), so toggling the setting later does not change the
        // interval.
        if (settings.lowResourcesModeExperiment().get()) {
            sleeper = new RandomIntervalSleeper(MIN_INTERVAL_LOW_RESOURCE,
                    MAX_INTERVAL_LOW_RESOURCE);
        } else {
            sleeper = new RandomIntervalSleeper(MIN_INTERVAL, MAX_INTERVAL);
        }
        while (true) {
            // The calculation is handed to the executor so a slow read does not stretch the tick
            // spacing; overlapping tasks queue on the synchronized method.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    calculateDiffAndNotifyListeners();
                }
            });
            // Any failure while sleeping, interruption included, is printed and the loop
            // continues, so this thread never exits on its own.
            try {
                sleeper.sleep();
            } catch (Exception e) {
                e.printStackTrace();
                // ignore.
            }
        }
    }

    private void init() {
        latestSnapshotManager = new LatestSnapshotManager(context, trafficUtils);

        // A saved snapshot is only taken here, at startup.
        Optional<SystemTrafficPersistence.SavedSnapshot> savedSnapshot = systemTrafficPersistence
                .popSnapshot();
        if (savedSnapshot.isPresent()) {
            logTrafficFromSavedSnapshot(savedSnapshot.get());
        }
    }

    /**
     * Adds listeners to call with diffs.
     */
    public void addDiffListeners(DiffListener... listeners) {
        // Duplicates are kept, so a listener passed twice is notified twice, in registration
        // order.
        this.listeners.addAll(Arrays.asList(listeners));
    }

    public void setDiffer(SystemTrafficDiffer differ) {
        // Guava's Optional.of rejects null, so a differ cannot be cleared this way.
        this.differ = Optional.of(differ);

    }

    /**
     * The snapshot is logged after calculateDiff has merged the new sample, so the log holds the
     * updated accumulated state. The same DiffParams, possibly null, goes to the logger and to
     * every listener.
     */
    private synchronized void calculateDiffAndNotifyListeners() {
        Logger.i("Calculating diff...");
        final SystemTrafficDiffer.DiffParams diffParams = calculateDiff();
        trafficLogger.logDiffAndSnapshot(diffParams,
                latestSnapshotManager.getEntireSnapshot(),
                latestSnapshotManager.isMobileValid());
        Logger.i("Notifying...");
        notifyListeners(diffParams);
    }

    /**
     * Returns null when no differ is set, the differ throws, or a DeadObjectException is
     * tolerated. The inner catch absorbs differ failures, so the outer one only sees failures from
     * reading stats or the network type.
     */
    private synchronized SystemTrafficDiffer.DiffParams calculateDiff() {
        SystemTrafficDiffer.DiffParams result = null;
        try {
            SystemTrafficSnapshot systemTraffic = trafficUtils
                    .getSystemTrafficStats(processUtils.getRunningAppProcessInfos());
            TrafficSnapshot mobileSnapshot = systemTraffic
                    .getMobileTrafficSnapshot();
            TrafficSnapshot wifiSnapshot = systemTraffic
                    .getWifiTrafficSnapshot();
            Logger.i("mobileTraffic.rxBytes=" + mobileSnapshot.rxBytes
                    + ", mobileTraffic.txBytes=" + mobileSnapshot.txBytes
                    + ", wifiTraffic.rxBytes=" + wifiSnapshot.rxBytes
                    + ", wifiTraffic.txBytes=" + wifiSnapshot.txBytes);
            NetworkType networkType = NetworkUtils.getNetworkType(context);
            Logger.i("networkType=" + networkType);
            try {
                if (differ.isPresent()) {

                    // The fresh sample is compared with the accumulated snapshot and its
                    // mobile-validity flag from before this sample.
                    result = differ.get().calculateDiffParams(networkType,
                            systemTraffic,
                            latestSnapshotManager.getEntireSnapshot(),
                            latestSnapshotManager.isMobileValid());
                    // The merge comes after the diff; merging first would compare the sample with
                    // a snapshot that already contains it. When the differ throws, the merge is
                    // skipped.
                    latestSnapshotManager.updateSnapshot(systemTraffic);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        } catch (Exception e) {
            // Dead object exceptions are tolerated a few times before giving up.
            if (e instanceof DeadObjectException
                    || e.getCause() instanceof DeadObjectException) {
                deadObjectExceptionCounter++;
                // Example: the first five dead-object failures raise the counter to 1–5 and return
                // null. The sixth makes it 6, which exceeds 5, so a RuntimeException escapes to
                // the executor task or to the connectivity caller.
                if (deadObjectExceptionCounter > 5) {
                    throw new RuntimeException(
                            "dead object exception encountered "
                                    + deadObjectExceptionCounter
                                    + " times, too much.", e);
                }
            } else
                throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * A failing listener is logged and skipped, so the remaining listeners are still called.
     */
    private synchronized void notifyListeners(SystemTrafficDiffer.DiffParams diffParams) {
        for (DiffListener listener : listeners) {
            try {
                listener.onDiff(diffParams);
            } catch (Exception e) {
                Logger.e(e,
                        "Failed to call onDiff for listener: " + listener);
            }
        }
    }

    /**
     * Logs the saved diff and the traffic created since the saved snapshot,
     * if the snapshot is from the current boot.
     */
    private void logTrafficFromSavedSnapshot(
            SystemTrafficPersistence.SavedSnapshot previousData) {
        Preconditions.checkNotNull(previousData);
        // Snapshots from another boot are dropped entirely, including their saved diff.
        if (!previousData.isFromCurrentBoot()) {
            Logger.d("Saved snapshot isn't from current boot");
            return;
        }
        try {
            Logger.dfmt(
                    "Loading saved diff, diffStart=%s saveTimestamp=%s "
                            + "mobileDiff=[%s]", previousData.diffStart,
                    previousData.saveTimestamp,
                    previousData.diff.totalMobileTraffic);
            // First logs the stored diff for its own window, from diffStart to saveTimestamp.
            trafficLogger.scheduleForLogging(previousData.diffStart,
                    previousData.saveTimestamp, previousData.diff);

            if (differ.isPresent()) {
                // Unlike calculateDiff, the current baseline is passed as the newer snapshot and
                // the saved snapshot as the older one. The result covers traffic since the save,
                // using the saved mobile-validity flag.
                SystemTrafficDiffer.DiffParams params = differ.get().calculateDiffParams(
                        NetworkUtils.getNetworkType(context),
                        latestSnapshotManager.getEntireSnapshot(),
                        previousData.snapshot, previousData.isMobileValid);

                // The diff is built from the mobile and Wi-Fi totals in the returned params'
                // snapshot.
                SystemTrafficDiff singleDiff = new SystemTrafficDiff(
                        params.snapshot.getMobileTrafficSnapshot(),
                        params.snapshot.getWifiTrafficSnapshot());
                Logger.dfmt(
                        "Loading calculated diff against last snapshot, mobileBefore=[%s], mobileNow=[%s], mobileDiff=[%s]",
                        previousData.snapshot.getMobileTrafficSnapshot(),
                        latestSnapshotManager.getEntireSnapshot()
                                .getMobileTrafficSnapshot(),
                        singleDiff.totalMobileTraffic);
                // This second window runs from the save time to now, so it follows the first with
                // no overlap.
                trafficLogger.scheduleForLogging(previousData.saveTimestamp,
                        new Date(), singleDiff);
            }
        } catch (Exception e) {
            // Failures are logged rather than rethrown, so run() still reaches its sampling loop.
            ExceptionLogger.logException(e,
                    "Exception while logging traffic from snapshot");
        }
    }

    @Override
    public void onConnectedToWifi() {
        // Connecting runs an immediate synchronous diff on the caller's thread; disconnect
        // callbacks do nothing.
        calculateDiffAndNotifyListeners();
    }

    @Override
    public void onNotConnectedToWifi() {

    }

    @Override
    public void onConnectedToMobile() {
        calculateDiffAndNotifyListeners();
    }

    @Override
    public void onNotConnectedToMobile( ) {

    }

    /**
     * Receives each calculation's DiffParams, which can be null when no diff was produced.
     */
    public interface DiffListener {
        void onDiff(SystemTrafficDiffer.DiffParams diffParams);
    }

    /**
     * Keeps a snapshot counting everything it knows, written with max() with
     * sampled snapshots.
     */
    public static class LatestSnapshotManager {
        /**
         * Sticky flag that is set once the network type is ever seen as MOBILE and never cleared.
         */
        private boolean wasMobileEverOn = false;

        private final Context context;
        private SystemTrafficSnapshot systemTrafficSnapshot;

        public LatestSnapshotManager(Context context,
                                     TrafficUtils trafficUtils) {
            this.context = context;
            // Mobile status is checked before the baseline is read from global, not per-process,
            // stats.
            updateMobileStatus();
            systemTrafficSnapshot = trafficUtils.getGlobalTrafficStats();
        }

        public void updateSnapshot(SystemTrafficSnapshot newsSystemTrafficSnapshot) {
            systemTrafficSnapshot = calculateUpdatedSnapshot(
                    newsSystemTrafficSnapshot, systemTrafficSnapshot);
            // Mobile status is refreshed after each merge, so isMobileValid reflects every sample
            // seen.
            updateMobileStatus();
        }

        public boolean isMobileValid() {
            // Example: with no mobile connection ever seen and a mobile total of 0 this is false.
            // A mobile total of 1200 makes it true even if mobile was never the active network.
            return wasMobileEverOn
                    || (systemTrafficSnapshot
                    .getMobileTrafficSnapshot().getTotal() > 0);
        }

        public SystemTrafficSnapshot getEntireSnapshot() {
            return systemTrafficSnapshot;
        }

        public static SystemTrafficSnapshot calculateUpdatedSnapshot(
                SystemTrafficSnapshot laterSnapshot, SystemTrafficSnapshot earlierSnapshot) {
            // Per-process data from the later snapshot is put into the earlier snapshot's process
            // data. The result reuses that object rather than building a new one.
            ProcessTrafficSnapshot updatedProcessTrafficSnapshot = earlierSnapshot
                    .getProcessTrafficSnapshot();
            updatedProcessTrafficSnapshot.putAll(laterSnapshot
                    .getProcessTrafficSnapshot());
            // Mobile and Wi-Fi totals are each combined with TrafficSnapshot.max of the later and
            // earlier values.
            return new SystemTrafficSnapshot(TrafficSnapshot.max(
                    laterSnapshot.getMobileTrafficSnapshot(),
                    earlierSnapshot.getMobileTrafficSnapshot()), TrafficSnapshot
                    .max(laterSnapshot
                            .getWifiTrafficSnapshot(), earlierSnapshot
                            .getWifiTrafficSnapshot()),
                    updatedProcessTrafficSnapshot);
        }

        private void updateMobileStatus() {
            // Once the flag is true, the short-circuit skips further network-type lookups.
            if (!wasMobileEverOn
                    && NetworkUtils.getNetworkType(context) == NetworkType.MOBILE)
                wasMobileEverOn = true;
        }

    }
}
