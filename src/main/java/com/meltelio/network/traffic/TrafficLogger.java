/*
 * Accumulates traffic deltas into running totals and writes them to the system and app traffic
 * tables. Deltas arrive through logDiffAndSnapshot and are folded into totalTraffic. Once more
 * than an hour has passed since lastLogTime, the totals are written, reset and announced with a
 * RefreshDataEvent on the bus. Otherwise the totals and the latest raw snapshot are saved to disk
 * no more than once per minute. The same write-and-reset runs on flush and whenever the refresh
 * broadcast arrives, and all counter work goes through one static serial executor that orders it
 * after the constructor's initialization task.
 */
package com.meltelio.network.traffic;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.collect.Lists;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.meltelio.utils.ProcessWithOom;
import com.meltelio.android.common.utils.ThreadedSerialExecutor;
import com.meltelio.utils.Throttler;
import com.squareup.otto.Bus;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.joda.time.Duration;

public class TrafficLogger extends BroadcastReceiver {

  /**
   * Once lastLogTime is older than this, logDiffAndSnapshot writes the totals to the database
   * instead of saving a disk snapshot.
   */
  private static final Duration MAX_DURATION_BETWEEN_DB_FLUSHES = Duration.standardHours(1);

  /**
   * A disk snapshot is saved only when strictly more than this has passed since lastSnapshotTime.
   */
  private static final Duration MAX_DURATION_BETWEEN_DISK_SNAPSHOTS = Duration.standardMinutes(1);
  private final Bus bus;
  private static final Duration REFRESH_INTERVAL = Duration.standardSeconds(30);
  /**
   * Static, so the 30-second refresh throttle is shared by every caller in the process.
   */
  private static final Throttler throttler = Throttler.createStarted(REFRESH_INTERVAL);

  @Inject
  public TrafficLogger(Context context,
                       SystemTrafficTable systemTrafficTable,
                       AppTrafficTable appTrafficTable,
                       SystemTrafficPersistence systemTrafficPersistence,
                       DataPlanStatusProvider dataPlanStatusProvider,
                       Bus bus) {
    systemTrafficTable_ = systemTrafficTable;
    appTrafficTable_ = appTrafficTable;
    systemTrafficPersistence_ = systemTrafficPersistence;
    dataPlanStatusProvider_ = dataPlanStatusProvider;
    this.bus = bus;
    // Initialization runs on the serial executor, so totalTraffic and lastLogTime stay null until
    // this task runs; tasks queued after it find them set.
    countersUpdateSerialExecutor.execute(new Runnable() {
      @Override
      public void run() { initCounters(new Date()); }
    });
    // Registers this instance for the refresh broadcast, which onReceive turns into a
    // write-and-reset.
    registerForRefresh(context);
  }

  /**
   * Static, so every TrafficLogger instance shares this one task queue.
   */
  private static final ThreadedSerialExecutor countersUpdateSerialExecutor =
      ThreadedSerialExecutor.createWithDefaultExecutor();


  /**
   * Process name under which traffic not attributed to any app is stored.
   */
  public static final String OTHER_SERVICES_PACKAGE_NAME = "android.unaccounted";

  private final SystemTrafficTable systemTrafficTable_;
  private final AppTrafficTable appTrafficTable_;
  private final SystemTrafficPersistence systemTrafficPersistence_;
  private final DataPlanStatusProviderInterface dataPlanStatusProvider_;
  private Date lastLogTime;
  private Date lastSnapshotTime = null;
  /**
   * Totals for the current period; each initCounters call replaces them with fresh zero totals.
   */
  private SystemTrafficDiff totalTraffic;


  private synchronized void initCounters(Date now) {
    totalTraffic = new SystemTrafficDiff(TrafficSnapshot.ZERO, TrafficSnapshot.ZERO);
    lastLogTime = now;
  }

  private void registerForRefresh(Context context) {
    IntentFilter filter = new IntentFilter();
    filter.addAction(REFRESH_DATA_STR);
    context.registerReceiver(this, filter);
  }

  public void logDiffAndSnapshot(final SystemTrafficDiffer.DiffParams params,
        final SystemTrafficSnapshot snapshot,
        final boolean isMobileValid) {
    countersUpdateSerialExecutor.execute(new Runnable() {
                                           @Override
                                           public void run() {
                                             aggregate(params);
                                             Date now = new Date();
                                             // For example, with lastLogTime at 10:00 and now at
                                             // 11:00:01 the gap is over one hour, so the totals
                                             // are written and the disk snapshot is cleared, since
                                             // its totals have just gone to the database.
                                             if (now.getTime() - lastLogTime.getTime() >
                                                 MAX_DURATION_BETWEEN_DB_FLUSHES.getMillis()) {
                                               // The end time is a fresh Date rather than now, so
                                               // it can be slightly later than the time used in the
                                               // check above.
                                               logAndInit(lastLogTime, new Date());
                                               systemTrafficPersistence_.clearSnapsot();
                                             } else {
                                               conditionallySaveSnapshot(now, snapshot, isMobileValid);
                                             }
                                           }
                                         });
  }

  private void conditionallySaveSnapshot(Date now, SystemTrafficSnapshot snapshot,
                                         boolean isMobileValid) { // bg thread only
    // A null lastSnapshotTime means this instance has not saved a snapshot yet, so the first call
    // always saves.
    if (lastSnapshotTime == null ||
        now.getTime() - lastSnapshotTime.getTime() > MAX_DURATION_BETWEEN_DISK_SNAPSHOTS.getMillis()
         ) {
      // Saves the period start, this save time, the running totals and the latest raw snapshot
      // together in one record.
      systemTrafficPersistence_.saveSnapshot(
          new SystemTrafficPersistence.SavedSnapshot(lastLogTime, now, totalTraffic, snapshot, isMobileValid));
      lastSnapshotTime = now;
    }
  }

  private void aggregate(SystemTrafficDiffer.DiffParams params) {
    // The system totals are added whatever the network type; the network type only decides which
    // per-process table receives each process's delta.
    totalTraffic.totalMobileTraffic =
        totalTraffic.totalMobileTraffic.add(params.snapshot.getMobileTrafficSnapshot());
    totalTraffic.totalNonMobileTraffic =
        totalTraffic.totalNonMobileTraffic.add(params.snapshot.getNonMobileTrafficSnapshot());
    ProcessTrafficSnapshot diffSnapshot = params.snapshot.getProcessTrafficSnapshot();

    for (String processName : diffSnapshot.allProcessNames()) {
      TrafficSnapshot processTraffic = diffSnapshot.getOrZero(processName);
      // For example, on MOBILE a 200-byte process delta goes into totalProcessMobileTraffic; on
      // any other type it goes into the non-mobile table.
      if (params.networkType == NetworkType.MOBILE) {
        totalTraffic.totalProcessMobileTraffic.addToProcessTrafficTotal(processName, processTraffic);
      } else {
        totalTraffic.totalProcessNonMobileTraffic
            .addToProcessTrafficTotal(processName, processTraffic);
      }
      // Each process delta also lands in exactly one of the foreground or background tables,
      // chosen by the sampled foreground set.
      if (isForeground(processName, params.foregroundPackages)) {
        addFgTraffic(processName, processTraffic);
      } else {
        addBgTraffic(processName, processTraffic);
      }
    }
  }
  private void addFgTraffic(String processName, TrafficSnapshot processTraffic) {
    totalTraffic.totalProcessForegroundTraffic.
        addToProcessTrafficTotal(processName, processTraffic);
    // A foreground process that has zero traffic still gets TrafficSnapshot.NON_ZERO added, so its
    // foreground entry holds NON_ZERO rather than zero.
    if (totalTraffic.totalProcessForegroundTraffic.getOrZero(processName).isZeroTraffic()) {
      totalTraffic.totalProcessForegroundTraffic.
          addToProcessTrafficTotal(processName, TrafficSnapshot.NON_ZERO);
    }
  }

  private void addBgTraffic(String processName, TrafficSnapshot processTraffic) {
    totalTraffic.totalProcessBackgroundTraffic
        .addToProcessTrafficTotal(processName, processTraffic);
  }

  private static boolean isForeground(String processName, Set<ProcessWithOom> foregroundPackages) {
    return ProcessWithOom.checkIfAppNameIsInIterable(foregroundPackages, processName);
  }

  public enum RefreshDataEvent {
    Event
  }

  /**
   * Writes before resetting, so the totals written are exactly the ones then discarded;
   * lastLogTime becomes now, which starts the next period.
   */
  private synchronized void logAndInit(Date callingTime, Date now) { // bg thread only
    logToDbUsingEpochTime(callingTime, now, totalTraffic);
    initCounters(now);
    // Posted only after the write and the reset have both finished on this thread.
    bus.post(RefreshDataEvent.Event);
  }

  public void flush(final Date now) {
    countersUpdateSerialExecutor.execute(new Runnable() {
      // lastLogTime is read inside the task, so the period start is the one current when the task
      // runs, not when flush was called.
      @Override
      public void run() { logAndInit(lastLogTime, now); }
    });
  }

  public void scheduleForLogging(final Date startTimeEpoch, final Date endTimeEpoch,
                                 final SystemTrafficDiff totalTraffic) {
    // Writes a given totals object over the given interval without touching this logger's
    // counters; it uses the serial queue so its writes do not interleave with the others.
    countersUpdateSerialExecutor.execute(new Runnable() {
      @Override
      public void run() {
        logToDbUsingEpochTime(startTimeEpoch, endTimeEpoch, totalTraffic);
      }
    });
  }

  private void logToDbUsingEpochTime(final Date startTimeEpociTime, final Date endTimeEpochTime,
                                     final SystemTrafficDiff totalTraffic) {

    // Makes three separate writes: the system totals, one row per app, then a single
    // android.unaccounted row.
    logSystemTrafficToDb(startTimeEpociTime, endTimeEpochTime, totalTraffic);
    logAppTrafficToDb(startTimeEpociTime, endTimeEpochTime, totalTraffic);
    logUnaccountedTrafficToDb(startTimeEpociTime, endTimeEpochTime, totalTraffic);
  }

  private void logSystemTrafficToDb(Date startTimeEpociTime, Date endTimeEpochTime,
                                    SystemTrafficDiff totalTraffic) {
    // The active data plan id is looked up at write time, not at the start of the period.
    systemTrafficTable_.addSystemTrafficStatsEntry(
        startTimeEpociTime,
        endTimeEpochTime,
        dataPlanStatusProvider_.getActiveDataPlanId(),
        totalTraffic.totalMobileTraffic.rxBytes,
        totalTraffic.totalMobileTraffic.txBytes,
        totalTraffic.totalNonMobileTraffic.rxBytes,
        totalTraffic.totalNonMobileTraffic.txBytes);
  }

  private void logAppTrafficToDb(
      Date startTimeEpociTime,
      Date endTimeEpochTime,
      SystemTrafficDiff totalTraffic) {
    // Rows cover the union of process names in the mobile and non-mobile tables: mobile {a, b}
    // with non-mobile {b, c} gives rows for a, b and c.
    Set<String> wifiAndMobileProcesses =
        new HashSet<String>(totalTraffic.totalProcessNonMobileTraffic.allProcessNames());
    wifiAndMobileProcesses.addAll(totalTraffic.totalProcessMobileTraffic.allProcessNames());

    List<ContentValues> contentValuesForAllApps =
        Lists.newArrayListWithCapacity(wifiAndMobileProcesses.size());

    for (String processName : wifiAndMobileProcesses) {
      contentValuesForAllApps.add(
          contentValuesForSingleApp(startTimeEpociTime, endTimeEpochTime, totalTraffic, processName));
    }

    // All app rows go to the table in one batch call after every row is built.
    appTrafficTable_.addManyAppStatsEntries(contentValuesForAllApps);
  }

  private ContentValues contentValuesForSingleApp(
      Date startTimeEpociTime,
      Date endTimeEpochTime,
      SystemTrafficDiff totalTraffic,
      String processName) {

    // getOrZero fills any table that lacks the process with zero, so a process seen only on mobile
    // gets zero non-mobile bytes.
    TrafficSnapshot processMobileTraffic = totalTraffic.totalProcessMobileTraffic.getOrZero(processName);
    TrafficSnapshot processWifiTraffic = totalTraffic.totalProcessNonMobileTraffic.getOrZero(processName);
    TrafficSnapshot processForegroundTraffic = totalTraffic.totalProcessForegroundTraffic.getOrZero(processName);
    TrafficSnapshot processBackgroundTraffic = totalTraffic.totalProcessBackgroundTraffic.getOrZero(processName);

    return appTrafficTable_.getContentValuesForStatsForSingleApp(
            startTimeEpociTime,
            endTimeEpochTime,
            dataPlanStatusProvider_.getActiveDataPlanId(),
            processName,
            processMobileTraffic.rxBytes,
            processMobileTraffic.txBytes,
            processWifiTraffic.rxBytes,
            processWifiTraffic.txBytes,
            processForegroundTraffic.rxBytes,
            processForegroundTraffic.txBytes,
            processBackgroundTraffic.rxBytes,
            processBackgroundTraffic.txBytes);
  }

  private void logUnaccountedTrafficToDb(Date startTimeEpochTime, Date endTimeEpochTime,
                                         SystemTrafficDiff totalTraffic) {
    // Subtract all per-app network counts from system network total.  Assigns diff to 'unaccounted.'
    TrafficSnapshot unaccountedMobileTraffic  = totalTraffic.totalMobileTraffic
        .subtract(totalTraffic.totalProcessMobileTraffic.sum());
    // The same subtraction for non-mobile: a system non-mobile rx of 1000 with apps summing to 800
    // leaves 200 under android.unaccounted.
    TrafficSnapshot unaccountedNonMobileTraffic = totalTraffic.totalNonMobileTraffic
        .subtract(totalTraffic.totalProcessNonMobileTraffic.sum());
    // The unaccounted row has no foreground/background split, so those four columns are written as
    // zero.
    appTrafficTable_.addAppStatsEntry(
        startTimeEpochTime,
        endTimeEpochTime,
        dataPlanStatusProvider_.getActiveDataPlanId(),
        OTHER_SERVICES_PACKAGE_NAME,
        unaccountedMobileTraffic.rxBytes,
        unaccountedMobileTraffic.txBytes,
        unaccountedNonMobileTraffic.rxBytes,
        unaccountedNonMobileTraffic.txBytes,
        0, // unaccounted foreground rx bytes
        0, // unaccounted foreground tx bytes
        0, // unaccounted background rx bytes
        0); // unaccounted background tx bytes
  }

  public static synchronized void sendRefreshCommandIfNecessary(Context context) {
    // Sends only when the 30-second throttle interval has elapsed; otherwise the call does
    // nothing.
    if (throttler.hasElapsed()) {
      sendRefreshCommand(context);
    }
  }

  private static final String REFRESH_DATA_STR = "TrafficLoggerRefresh";

  public static synchronized void sendRefreshCommand(Context context) {
    // Every send, whether throttled or not, ends by rewinding the shared throttler.
    context.sendBroadcast(new Intent(REFRESH_DATA_STR));
    throttler.rewind();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Actions other than the refresh string are ignored. A match queues a write-and-reset on the
    // serial executor, using lastLogTime as read when the task runs.
    if (REFRESH_DATA_STR.equals(intent.getAction())) {
      countersUpdateSerialExecutor.execute(new Runnable() {
        @Override public void run() { logAndInit(lastLogTime, new Date()); }
      });
    }
  }
}
