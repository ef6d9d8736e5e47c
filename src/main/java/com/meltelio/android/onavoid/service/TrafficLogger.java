/*
 * Collects network traffic counts in memory and writes them to the system and app traffic tables.
 * logDiffAndSnapshot queues each diff on a static serial executor. There the diff is added to
 * totalTraffic, split by mobile or wifi, foreground or background, and process importance. Once
 * more than an hour has passed since lastLogTime, the totals are written, the counters are reset
 * and RefreshDataEvent is posted on the bus. Otherwise a disk snapshot is saved at most once a
 * minute. flush, scheduleForLogging and the "TrafficLoggerRefresh" broadcast queue writes on the
 * same executor, so they run in turn with the counter updates.
 */
package com.meltelio.android.onavoid.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.base.Optional;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.common.utils.ThreadedSerialExecutor;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.SystemTrafficDiff;
import com.meltelio.android.onavoid.traffic.SystemTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.squareup.otto.Bus;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Seconds;

/**
 * Registers itself as a broadcast receiver while it is being constructed. totalTraffic and
 * lastLogTime are mutable state, touched by tasks queued on countersUpdateSerialExecutor, and
 * logAndInit and initCounters also synchronize on this instance.
 */
public class TrafficLogger extends BroadcastReceiver {
    private final SystemTrafficTable systemTrafficTable;
    private final AppTrafficTable appTrafficTable;
    private final SystemTrafficPersistence systemTrafficPersistence;
    private final DataPlanStatusProviderInterface dataPlanStatusProvider;
    /**
     * Read once in the constructor; when true, conditionallySaveSnapshot never writes a disk
     * snapshot. A later change to the setting has no effect on this instance.
     */
    private final boolean lowResourceExperiment;

    @Inject
    public TrafficLogger(
            Context context,
            SystemTrafficTable systemTrafficTable,
            AppTrafficTable appTrafficTable,
            SystemTrafficPersistence systemTrafficPersistence,
            DataPlanStatusProvider dataPlanStatusProvider,
            CountSettings settings,
            Eventer eventer) {
        this.systemTrafficTable = systemTrafficTable;
        this.appTrafficTable = appTrafficTable;
        this.systemTrafficPersistence = systemTrafficPersistence;
        this.dataPlanStatusProvider = dataPlanStatusProvider;
        this.lowResourceExperiment = settings.lowResourcesModeExperiment().get();
        this.eventer = eventer;
        // Initialization is queued rather than run inline, so it sits ahead of every task this
        // instance queues later. Until it runs, totalTraffic and lastLogTime are null.
        countersUpdateSerialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initCounters(new Date());
            }
        });
        // This hands the object to the context before the constructor returns. From then on, any
        // broadcast with action "TrafficLoggerRefresh" reaches onReceive.
        registerForRefresh(context);
    }

    /**
     * Starts a new interval: an all-zero diff, with lastLogTime set to the interval's start time.
     * The old totalTraffic object is replaced, not cleared.
     */
    private synchronized void initCounters(Date currentTime) {
        totalTraffic = new SystemTrafficDiff(TrafficSnapshot.ZERO, TrafficSnapshot.ZERO);
        lastLogTime = currentTime;
        Logger.i("lastLogTime=" + lastLogTime);
    }
    private void registerForRefresh(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TrafficLoggerRefresh");
        context.registerReceiver(this, intentFilter);
    }
    /**
     * Limits how long counts stay only in memory. The first diff that arrives more than an hour
     * after lastLogTime triggers the database write.
     */
    private static final Duration MAX_DURATION_BETWEEN_DB_FLUSHES = Duration.standardHours(1);
    /**
     * Minimum gap between disk snapshots; a snapshot is saved only when more than this has passed.
     */
    private static final Duration MAX_DURATION_BETWEEN_DISK_SNAPSHOTS = Duration.standardMinutes(1);
    /**
     * Static, so every TrafficLogger instance shares one queue; all counter reads and writes in
     * this class run as tasks on it.
     */
    private static final ThreadedSerialExecutor countersUpdateSerialExecutor = ThreadedSerialExecutor.createWithDefaultExecutor();
    /**
     * null means no snapshot has been saved yet, so the first eligible call saves one at once. It
     * is not reset when an interval is written.
     */
    private Date lastSnapshotTime = null;

    private Date lastLogTime;

    /**
     * Running totals for the current interval, the object that logToDb writes and that saved
     * snapshots carry.
     */
    private SystemTrafficDiff totalTraffic;

    private final Eventer eventer;

    /**
     * params.snapshot is the diff that gets added, while snapshot and countSnapshot are only
     * passed on to disk persistence. The method returns at once and the work runs later on the
     * executor.
     */
    public void logDiffAndSnapshot(
            final SystemTrafficDiffer.DiffParams params,
            final SystemTrafficSnapshot snapshot,
            final boolean countSnapshot) {
        countersUpdateSerialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TrafficSnapshot mobileTraffic = params.snapshot.getMobileTrafficSnapshot();
                TrafficSnapshot wifiTraffic = params.snapshot.getWifiTrafficSnapshot();

                if (Logger.SHOULD_LOG)
                    Logger.i("mobileTraffic.rxBytes=" + mobileTraffic.rxBytes + ", mobileTraffic.txBytes=" +
                        mobileTraffic.txBytes + ", wifiTraffic.rxBytes=" + wifiTraffic.rxBytes + ", wifiTraffic.txBytes=" +
                        wifiTraffic.txBytes
                    );

                Logger.i("Aggregating...");
                aggregate(params);

                Date currentTime = new Date();
                // Uses wall-clock milliseconds. With lastLogTime at 0 ms, a diff at 3,600,001 ms
                // flushes, but one at exactly 3,600,000 ms does not. The diff has already been
                // aggregated, so it is included in the written interval.
                if (currentTime.getTime() - lastLogTime.getTime() > MAX_DURATION_BETWEEN_DB_FLUSHES.getMillis()) {
                    // The interval end is a new Date taken just after currentTime, and it becomes
                    // the next interval's start.
                    logAndInit(lastLogTime, new Date());
                    // The saved snapshot carries totals that were just written to the database, so
                    // it is discarded once they are persisted.
                    systemTrafficPersistence.clearSnapsot();
                } else {
                    conditionallySaveSnapshot(currentTime, snapshot, countSnapshot);
                }
            }
        });
    }

    private void conditionallySaveSnapshot(
            final Date currentTime,
            final SystemTrafficSnapshot snapshot,
            final boolean countSnapshot) {
        // In low-resource mode no disk snapshot is ever written.
        if (lowResourceExperiment) return;
        // With the last snapshot at 0 ms, a call at 60,000 ms saves nothing, while one at 60,001
        // ms saves and moves lastSnapshotTime forward.
        if (lastSnapshotTime == null ||
                currentTime.getTime() - lastSnapshotTime.getTime() >
                        MAX_DURATION_BETWEEN_DISK_SNAPSHOTS.getMillis()) {
            // Stores the interval start, the current time, the running totals, the raw snapshot
            // and its countSnapshot flag together.
            systemTrafficPersistence.saveSnapshot(new SystemTrafficPersistence.SavedSnapshot(
                    lastLogTime,
                    currentTime,
                    totalTraffic,
                    snapshot,
                    countSnapshot));
            lastSnapshotTime = currentTime;
        }
    }

    /**
     * Interface totals always get both the mobile and the wifi parts of the diff. Per-process
     * traffic goes to the mobile map only when networkType is MOBILE; any other type goes to the
     * wifi map. Each process is also added to either the foreground or the background map, and to
     * at most one importance map.
     */
    private void aggregate(SystemTrafficDiffer.DiffParams params) {
        Logger.i("Aggregating system traffic...");
        totalTraffic.totalMobileTraffic = totalTraffic.totalMobileTraffic.add(params.snapshot.getMobileTrafficSnapshot());
        totalTraffic.totalWifiTraffic = totalTraffic.totalWifiTraffic.add(params.snapshot.getWifiTrafficSnapshot());
        if (Logger.SHOULD_LOG)
            Logger.i("totalMobileTraffic.rxBytes=" +totalTraffic.totalMobileTraffic.rxBytes + ", totalMobileTraffic.txBytes=" +
                            totalTraffic.totalMobileTraffic.txBytes + ", totalWifiTraffic.rxBytes=" + totalTraffic.totalWifiTraffic.rxBytes + ", totalWifiTraffic.txBytes=" +
                            totalTraffic.totalWifiTraffic.txBytes
            );


        Logger.i("Aggregating process traffic...");
        final ProcessTrafficSnapshot diffSnapshot = params.snapshot.getProcessTrafficSnapshot();
        // The importance map is built once for each aggregate call and shared by every process in
        // the loop.
        final Map<String, ProcessUtils.ProcessImportance> processImportanceMap = params.lazyProcessImportanceMap.get();

        for (String processName : diffSnapshot.allProcessNames()) {
            TrafficSnapshot processTraffic = diffSnapshot.getOrZero(processName);
            if (params.networkType == NetworkType.MOBILE) {
                totalTraffic.totalProcessMobileTraffic.addToProcessTrafficTotal(processName, processTraffic);
            } else {
                totalTraffic.totalProcessWifiTraffic.addToProcessTrafficTotal(processName, processTraffic);
            }
            if (isForeground(processName, params.foregroundPackages)) {
                addFgTraffic(processName, processTraffic);
            } else {
                addBgTraffic(processName, processTraffic);
            }
            aggregateLegacyImportanceStates(processName, processTraffic, processImportanceMap);
        }
   }

    /**
     * Foreground traffic is recorded only here. A process in the foreground set always ends up
     * with a non-zero foreground total, even when its diff is zero.
     */
    private void addFgTraffic(String processName, TrafficSnapshot processTraffic) {
        totalTraffic.totalProcessForegroundTraffic.addToProcessTrafficTotal(
                processName,
                processTraffic);

        // If the foreground traffic for a process is zero then we artificially add non-zero traffic
        // to ensure it is treated as an app with foreground traffic rather than background traffic
        if (totalTraffic.totalProcessForegroundTraffic.getOrZero(processName).isZeroTraffic()) {
            totalTraffic.totalProcessForegroundTraffic.addToProcessTrafficTotal(processName, TrafficSnapshot.NON_ZERO);
        }
    }

    private void addBgTraffic(String processName, TrafficSnapshot processTraffic) {
        totalTraffic.totalProcessBackgroundTraffic.addToProcessTrafficTotal(
                processName,
                processTraffic);
    }

    /**
     * Exact string match: a process name is foreground only if that exact string is in
     * foregroundPackages.
     */
    private boolean isForeground(String processName, Set<String> foregroundPackages) {
        return foregroundPackages.contains(processName);
    }

    /**
     * The process needs an entry in processImportanceMap, because a missing entry gives null and
     * switching on a null enum throws NullPointerException.
     */
    private void aggregateLegacyImportanceStates(String processName, TrafficSnapshot processTraffic,
                                                 Map<String, ProcessUtils.ProcessImportance> processImportanceMap) {
        Optional<ProcessTrafficSnapshot> snapshotByImportance = legacyTrafficSnapshotByImportance(
                processImportanceMap.get(processName));
        if (snapshotByImportance.isPresent())  {
            snapshotByImportance.get().addToProcessTrafficTotal(processName, processTraffic);
        }
    }

    /**
     * Picks which importance total receives a process's traffic. Background and Foreground map to
     * no total, so that traffic appears in none of the importance columns. Unknown goes to the
     * "other" total.
     */
    private Optional<ProcessTrafficSnapshot> legacyTrafficSnapshotByImportance(ProcessUtils.ProcessImportance processImportance) {
        Optional<ProcessTrafficSnapshot> ret;
        switch (processImportance) {
            case Empty:
				ret = Optional.of(totalTraffic.totalProcessEmptyTraffic);
                break;
            case Perceptible:
				ret = Optional.of(totalTraffic.totalProcessPerceptibleTraffic);
                break;
            case Service:
				ret = Optional.of(totalTraffic.totalProcessServiceTraffic);
                break;
            case Visible:
				ret = Optional.of(totalTraffic.totalProcessVisibleTraffic);
                break;
            case Background:
				ret = Optional.absent();
                break;
            case Foreground:
				ret = Optional.absent();
                break;
            case Unknown:
				ret = Optional.of(totalTraffic.totalProcessOtherTraffic);
                break;
            default:
				// Reached only by a ProcessImportance constant not listed above.
				throw new AssertionError(String.format("Unknown ProcessImportance type: %s", processImportance));
        }
		return ret;
    }

    /**
     * Writes the totals for the span from lastLogTime to now, then starts a new interval at now
     * and notifies listeners. The parameter shadows the field, and callers pass the field's
     * current value.
     */
    private synchronized void logAndInit(Date lastLogTime, Date now) {
        Logger.i("Logging...");
        logToDb(lastLogTime, now, totalTraffic);
        Logger.i("Initing counters...");
        initCounters(now);
        Logger.i("Counters initialized...");

        // Send notification
        Logger.i("Sending notification...");
        // The bus is fetched from the global graph on every call, and the event is posted from
        // whatever thread runs this method.
        DaggerInjector.graph().get(Bus.class).post(RefreshDataEvent.Event);
    }

    /**
     * A single-value enum used as the bus event type that signals new data has been written.
     */
    public enum RefreshDataEvent {
        Event
    }

    /**
     * now is fixed when flush is called, but lastLogTime is read only when the task runs, so the
     * interval begins at whatever start is current at that point.
     */
    public void flush(final Date now) {
        countersUpdateSerialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                logAndInit(lastLogTime, now);
            }
        });
    }
    /**
     * Writes a diff supplied by the caller. It leaves totalTraffic and lastLogTime untouched and
     * posts no event.
     */
    public void scheduleForLogging(
            final Date lastLogTime, final Date now, final SystemTrafficDiff systemTrafficDiff
    ) {
        countersUpdateSerialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                logToDb(lastLogTime, now, systemTrafficDiff);
            }
        });
    }

    /**
     * Writes one system row, then one row per process, then one row for unattributed traffic, and
     * finally records how long all three writes took.
     */
    private void logToDb(Date lastLogTime, Date now, SystemTrafficDiff systemTrafficDiff) {
        Stopwatch stopwatch = Stopwatch.createStarted();
        logSystemTrafficToDb(lastLogTime, now, systemTrafficDiff);
        logAppTrafficToDb(lastLogTime, now, systemTrafficDiff);
        logUnaccountedTrafficToDb(lastLogTime, now, systemTrafficDiff);

        long durationMs = stopwatch.stop().elapsed(TimeUnit.MILLISECONDS);
        eventer.addEvent("traffic_logger_saved_to_db", ImmutableMap.of("duration_ms", durationMs));
    }

    private void logSystemTrafficToDb(Date lastLogTime, Date now, SystemTrafficDiff systemTrafficDiff) {
        if (Logger.SHOULD_LOG)
            Logger.i("dataPlanId=" + dataPlanStatusProvider.getActiveDataPlanId() + ", rxBytesMobile=" +
							systemTrafficDiff.totalMobileTraffic.rxBytes + ", txBytesMobile=" +
							systemTrafficDiff.totalMobileTraffic.txBytes + ", rxBytesWifi=" +
							systemTrafficDiff.totalWifiTraffic.rxBytes + ", txBytesWifi=" +
							systemTrafficDiff.totalWifiTraffic.txBytes
            );
        // The active data plan id is read at write time, so the whole interval is attributed to
        // the plan active at that moment.
        systemTrafficTable.addSystemTrafficStatsEntry(
                lastLogTime,
                now,
                dataPlanStatusProvider.getActiveDataPlanId(),
                systemTrafficDiff.totalMobileTraffic.rxBytes,
                systemTrafficDiff.totalMobileTraffic.txBytes,
                systemTrafficDiff.totalWifiTraffic.rxBytes,
                systemTrafficDiff.totalWifiTraffic.txBytes);
    }

    /**
     * Rows are keyed by the union of names in the wifi and mobile maps, so a name found in both
     * gets one row. aggregate puts every process into one of these maps, so each process seen in
     * the interval gets a row.
     */
    private void logAppTrafficToDb(
            Date lastLogTime, Date now, SystemTrafficDiff systemTrafficDiff) {
        Set<String> processNames = new HashSet<String>(
                systemTrafficDiff.totalProcessWifiTraffic.allProcessNames());
        processNames.addAll(systemTrafficDiff.totalProcessMobileTraffic.allProcessNames());

        List<ContentValues> contentValuesList = Lists.newArrayListWithCapacity(processNames.size());
        for (String processName : processNames) {
            contentValuesList.add(contentValuesForSingleApp(lastLogTime, now, systemTrafficDiff, processName));
        }
        // All app rows for the interval are written in one batch call.
        appTrafficTable.addManyAppStatsEntries(contentValuesList);
    }

    /**
     * getOrZero fills in zero for any map that lacks the process. For example, a wifi-only process
     * gets 0 mobile bytes.
     */
    private ContentValues contentValuesForSingleApp(Date lastLogTime, Date now, SystemTrafficDiff systemTrafficDiff,
                                                    String processName) {
        final TrafficSnapshot processMobileTraffic =
                systemTrafficDiff.totalProcessMobileTraffic.getOrZero(processName);
        final TrafficSnapshot processWifiTraffic =
                systemTrafficDiff.totalProcessWifiTraffic.getOrZero(processName);
        final TrafficSnapshot processForegroundTraffic =
                systemTrafficDiff.totalProcessForegroundTraffic.getOrZero(processName);
        final TrafficSnapshot processBackgroundTraffic =
                systemTrafficDiff.totalProcessBackgroundTraffic.getOrZero(processName);
        final TrafficSnapshot processEmptyTraffic =
				systemTrafficDiff.totalProcessEmptyTraffic.getOrZero(processName);
        final TrafficSnapshot processPerceptibleTraffic =
				systemTrafficDiff.totalProcessPerceptibleTraffic.getOrZero(processName);
        final TrafficSnapshot processServiceTraffic =
				systemTrafficDiff.totalProcessServiceTraffic.getOrZero(processName);
        final TrafficSnapshot processVisibleTraffic =
				systemTrafficDiff.totalProcessVisibleTraffic.getOrZero(processName);
        final TrafficSnapshot processOtherTraffic =
				systemTrafficDiff.totalProcessOtherTraffic.getOrZero(processName);

        if (Logger.SHOULD_LOG) {
            Logger.i("processName=" + processName +
                    ", dataPlanId=" + dataPlanStatusProvider.getActiveDataPlanId() +
                    ", rxBytesMobile=" + processMobileTraffic.rxBytes +
                    ", txBytesMobile=" + processMobileTraffic.txBytes +
                    ", rxBytesWifi=" + processWifiTraffic.rxBytes +
                    ", txBytesWifi=" + processWifiTraffic.txBytes +
                    ", rxBytesForeground=" + processForegroundTraffic.rxBytes +
                    ", txBytesForeground=" + processForegroundTraffic.txBytes +
                    ", rxBytesBackground=" + processBackgroundTraffic.rxBytes +
                    ", txBytesBackground=" + processBackgroundTraffic.txBytes +
                    ", empty=" + (processEmptyTraffic.rxBytes + processEmptyTraffic.txBytes) +
                    ", perceptible=" + (processPerceptibleTraffic.rxBytes + processPerceptibleTraffic.txBytes) +
                    ", service=" + (processServiceTraffic.rxBytes + processServiceTraffic.txBytes) +
                    ", visible=" + (processVisibleTraffic.rxBytes + processVisibleTraffic.txBytes) +
                    ", other=" + (processOtherTraffic.rxBytes + processOtherTraffic.txBytes)
            );
        }
        // Mobile, wifi, foreground and background keep rx and tx separate, but each importance
        // total is reduced to rx+tx. For example, service traffic of rx 300 and tx 200 is stored
        // as 500.
        return appTrafficTable.getContentValuesForStatsForSingleApp(lastLogTime, now,
                        dataPlanStatusProvider.getActiveDataPlanId(),
                        processName,
                        processMobileTraffic.rxBytes,
                        processMobileTraffic.txBytes,
                        processWifiTraffic.rxBytes,
                        processWifiTraffic.txBytes,
                        processForegroundTraffic.rxBytes,
                        processForegroundTraffic.txBytes,
                        processBackgroundTraffic.rxBytes,
                        processBackgroundTraffic.txBytes,
                        processEmptyTraffic.rxBytes +
						processEmptyTraffic.txBytes,
                        processPerceptibleTraffic.rxBytes +
						processPerceptibleTraffic.txBytes,
                        processServiceTraffic.rxBytes +
						processServiceTraffic.txBytes,
                        processVisibleTraffic.rxBytes +
						processVisibleTraffic.txBytes,
                        processOtherTraffic.rxBytes +
						processOtherTraffic.txBytes);
    }

    /**
     * Unattributed traffic is the interface total minus the sum over all processes. For example,
     * 10,000 mobile rx bytes against 7,000 summed process rx bytes leaves 3,000, which is stored
     * under OTHER_SERVICES_PACKAGE_NAME with every other column set to zero.
     */
    private void logUnaccountedTrafficToDb(Date lastLogTime, Date now, SystemTrafficDiff systemTrafficDiff) {
        TrafficSnapshot unaccountedMobileTraffic = systemTrafficDiff.totalMobileTraffic.
                subtract(systemTrafficDiff.totalProcessMobileTraffic.sum());
        TrafficSnapshot unaccountedWifiTraffic = systemTrafficDiff.totalWifiTraffic.
                subtract(systemTrafficDiff.totalProcessWifiTraffic.sum());

        if (Logger.SHOULD_LOG)
            Logger.i("dataPlanId=" + dataPlanStatusProvider.getActiveDataPlanId() +
                            ", rxBytesMobile=" + unaccountedMobileTraffic.rxBytes +
                            ", txBytesMobile=" + unaccountedMobileTraffic.txBytes +
                            ", rxBytesWifi=" + unaccountedWifiTraffic.rxBytes +
                            ", txBytesWifi=" + unaccountedWifiTraffic.txBytes
            );
        // Log traffic not attributed to any process
        appTrafficTable.addAppStatsEntry(
                lastLogTime,
                now,
                dataPlanStatusProvider.getActiveDataPlanId(),
                HardCodedAppProfileProvider.OTHER_SERVICES_PACKAGE_NAME,
                unaccountedMobileTraffic.rxBytes,
                unaccountedMobileTraffic.txBytes,
                unaccountedWifiTraffic.rxBytes,
                unaccountedWifiTraffic.txBytes,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0);
    }

    /**
     * Set when the class loads, so sendRefreshCommandIfNecessary sends nothing until the interval
     * has passed since then.
     */
    private static DateTime lastServiceRefresh = DateTime.now();
    private static final Seconds REFRESH_INTERVAL = Seconds.seconds(30);

    /**
     * Seconds.secondsBetween truncates to whole seconds and the check is strictly greater than 30.
     * A gap of 30.9 s therefore counts as 30 and sends nothing, so a broadcast needs at least 31
     * whole seconds.
     */
    public static synchronized void sendRefreshCommandIfNecessary(Context context) {
        if (Seconds.secondsBetween(lastServiceRefresh, DateTime.now()).isGreaterThan(REFRESH_INTERVAL)) {
            Logger.i("Sending Refresh command.");
            sendRefreshCommand(context);
        }
    }
    /**
     * Sends without checking the interval and restarts the throttle clock; it shares the class
     * lock with sendRefreshCommandIfNecessary.
     */
    public static synchronized void sendRefreshCommand(Context context) {
        // The broadcast names only an action, so every receiver registered for
        // "TrafficLoggerRefresh" gets it, including each TrafficLogger instance.
        context.sendBroadcast(new Intent("TrafficLoggerRefresh"));
        lastServiceRefresh = DateTime.now();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only the refresh action starts a write; any other intent is ignored.
        if("TrafficLoggerRefresh".equals(intent.getAction())) {
            Logger.dfmt("intent=%s", intent);
            countersUpdateSerialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The interval's end time is taken when the task runs on the executor, not
                    // when the broadcast arrives.
                    logAndInit(lastLogTime, new Date());
                }
            });
        }
    }
}
