/*
 * Runs table sync as an IntentService: each intent forces a full sync, forces event upload for one
 * named table, or runs a throttled sync that first checks the network and the time of the last
 * attempt. A full sync syncs the client first, then fetches per-table parameters and hands each
 * known table to the injected TableSyncer for upload and optional deletion of synced rows. The
 * tables map built in onCreate and the file-backed last-sync timestamp are shared by these paths.
 * Subclasses supply the tables, the upload parameters and the sync client, and static helpers
 * start the service with the matching extras or build an alarm helper for it.
 */
package com.meltelio.android.common.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.gson.GsonBuilder;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.ErrorHelper;
import com.meltelio.android.common.client.SoftErrorReporter;
import com.meltelio.android.common.client.SyncClientInterface;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.AlarmHelper;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.network.NetworkUtils;
import com.meltelio.storage.settings.FileBackedPreference;
import com.meltelio.android.common.storage.SyncableTable;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.Duration;
import org.joda.time.Instant;

/**
 * Intent service that syncs the client and its tables with the server.
 * <p>
 * Has a default alarm time for scheduling the sync.
 */
public abstract class TableSyncSchedulerService extends IntentService {
  /**
   * Fifteen minutes (1000 * 60 * 15 ms); on Wi-Fi a throttled sync runs only after this much time
   * has passed since the last recorded attempt.
   */
  private static final Duration MIN_INTERVAL_BETWEEN_SYNC_ATTEMPTS_ON_WIFI
      = Duration.millis(1000 * 60 * 15);
  private static final Duration FIRST_ALARM_MIN_DELAY = Duration.standardMinutes(5);

  /**
   * On any connection other than Wi-Fi the throttle is a full day instead.
   */
  private static final Duration MIN_INTERVAL_BETWEEN_SYNC_ATTEMPTS_AS_FALLBACK
      = Duration.standardDays(1);

  @Inject ErrorHelper errorHelper;
  @Inject CommonSettings settings;
  @Inject TableSyncer tableSyncer;
  private Map<String, SyncableTable> tables;
  @Inject SoftErrorReporter softErrorReporter;

  /**
   * Holds the epoch millis of the last sync start or finish; haventSyncedFor reads it, and sync()
   * writes it at both ends.
   */
  private final FileBackedPreference lastTableSyncMillisPref
      = FileBackedPreference.lastTableSyncMillis(this);

  public TableSyncSchedulerService(String name) {
    super(name);
  }

  /**
   * @return an alarm helper for scheduling a {@link TableSyncSchedulerService}.
   */
  public static AlarmHelper alarmHelper(final Context context,
      final Class<? extends TableSyncSchedulerService> type) {
    // Each alarm starts the given subclass with a plain intent that carries no extras, so
    // onHandleIntent takes the throttled syncIfAppropriate branch.
    return new AlarmHelper(context, 1000 * 60 * 30, FIRST_ALARM_MIN_DELAY.getMillis()) {
      @Override protected PendingIntent pendingIntent(Context context, int flags) {
        Intent intent = new Intent(context, type);
        return PendingIntent.getService(context, 0, intent, flags);
      }

      @Override protected String getTargetServiceName() {
        return type.getName();
      }
    };
  }

  /**
   * @see #syncSpecificTableNow(Context, Class, SyncableTable)
   */
  public static void syncNow(Context context,
      Class<? extends TableSyncSchedulerService> type) {
    context.startService(new Intent(context, type).putExtra("forceSync", true));
  }

  /**
   * @param tableToSync will only sync the rows from this table, instead
   * of all tables.
   */
  public static void syncSpecificTableNow(Context context,
      Class<? extends TableSyncSchedulerService> service, SyncableTable tableToSync) {
    // Only the table name travels in the intent; onHandleIntent looks it up in the tables map, so
    // a name the subclass didn't register is silently ignored.
    context.startService(new Intent(context, service)
        .putExtra("forceSyncTable", tableToSync.getTableName()));
  }

  @Override public void onCreate() {
    super.onCreate();
    // Injection must come before the settings read below. In low-resources mode the map is empty,
    // so forced single-table syncs do nothing and sync() skips every table while still syncing the
    // client.
    DaggerInjector.inject(this);
    if (settings.lowResourcesModeExperiment().get()) {
      tables = ImmutableMap.of();
    } else {
      tables = getTables();
    }
  }

  protected abstract Map<String, SyncableTable> getTables();
  protected abstract TableSyncParams getUploadParams() throws IOException;
  protected abstract SyncClientInterface getSyncClient();

  @Override protected void onHandleIntent(Intent intent) {
    try {
      // forceSync is checked first, so an intent carrying both extras runs a full sync.
      if (intent.getBooleanExtra("forceSync", false)) {
        Logger.d("Sync tables forced");
        sync();
      } else if (intent.hasExtra("forceSyncTable")) {
        String tableToSync = intent.getStringExtra("forceSyncTable");
        Logger.dfmt("force-sync table='%s'", tableToSync);
        if (tableToSync != null && tables.containsKey(tableToSync)) {
          // This path uploads rows as individual events with no Marauder uid and the default batch
          // size. It ignores the server-provided table parameters and leaves the last-sync
          // timestamp untouched.
          tableSyncer.syncEvents(tables.get(tableToSync), Optional.<String>absent(),
              TableSyncParams.DEFAULT_MAX_EVENTS_PER_BATCH);
        }
      } else {
        syncIfAppropriate();
      }
    } catch (UnknownHostException ex) {
      // host lookup failed; only log it
      Logger.e(ex);
    } catch (Exception e) {
      // Any other failure, including one thrown by a subclass's getSyncClient or getUploadParams,
      // goes to errorHelper and the intent is dropped; nothing here reschedules it.
      errorHelper.uploadInPublicReleases(e);
    }
  }

  /**
   * @return true if the last sync attempt was so long ago that a new one should be
   * made.
   */
  private boolean haventSyncedFor(Duration intervalFromLastSync) {
    Optional<Long> mostRecent = lastTableSyncMillisPref.getLong();
    // With no record, the current time is stored and false is returned, so the first throttled
    // sync waits a full interval. Example on Wi-Fi: if the last attempt was at minute 0, the check
    // gives false at minute 10 and true at minute 16.
    if (!mostRecent.isPresent()) {
      Logger.dfmt("haventSyncedFor(%s) - no previous sync", intervalFromLastSync.toPeriod());
      markLastTableSyncAttemptOrSuccess();
      return false;
    } else {
      Instant lastSync = new Instant(mostRecent.get());
      return Instant.now().isAfter(lastSync.plus(intervalFromLastSync));
    }
  }

  private boolean shouldSync() {
    Optional<NetworkInfo> info = NetworkUtils.getActiveNetworkInfo(this);
    // With no active network, or one that is neither connected nor connecting, the sync is skipped
    // and the timestamp is not touched.
    if (!info.isPresent() || !info.get().isConnectedOrConnecting()) {
      Logger.d("shouldSync - no network, result=false");
      return false;
    } else if (info.get().getType() == ConnectivityManager.TYPE_WIFI) {
      boolean result = haventSyncedFor(MIN_INTERVAL_BETWEEN_SYNC_ATTEMPTS_ON_WIFI);
      Logger.d("shouldSync - wifi, checking last sync, result=" + result);
      return result;
    } else {
      boolean result = haventSyncedFor(MIN_INTERVAL_BETWEEN_SYNC_ATTEMPTS_AS_FALLBACK);
      Logger.d("shouldSync - fallback, checking last sync, result=" + result);
      return result;
    }
  }

  private void syncIfAppropriate() throws IOException {
    Logger.d("called");
    if (shouldSync()) {
      sync();
    }
  }

  private void sync() throws IOException {
    // Stamping before the work means a sync that throws midway still counts as an attempt, so
    // throttled retries wait the full interval instead of repeating on every alarm.
    markLastTableSyncAttemptOrSuccess();

    Logger.i("Client sync");
    getSyncClient().sync();

    Logger.i("Table sync");
    TableSyncParams tableSyncParams = getUploadParams();
    if (Logger.SHOULD_LOG_DEBUG) {
      Logger.dfmt("tableSyncParams=%s",
          new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(tableSyncParams));
    }

    // A null override leaves the stored setting unchanged rather than clearing it.
    if (tableSyncParams.marauderOverrideURL != null) {
      settings.marauderOverrideURL().set(tableSyncParams.marauderOverrideURL);
    }

    for (TableSyncParams.IndividualTableParams individualParams : tableSyncParams.tables) {
      String tableName = individualParams.name;
      // Parameters for tables this client doesn't have are skipped, and tables missing from the
      // parameters are not synced at all.
      if (!tables.containsKey(tableName)) {
        Logger.dfmt("don't know about table '%s', skipping", individualParams.name);
        continue;
      }
      SyncableTable table = tables.get(individualParams.name);
      try {
        // deleteSyncedRows runs even when upload is false, so it can remove rows already marked
        // synced by earlier runs.
        if (individualParams.upload) {
          tableSyncer.syncTable(table, individualParams,
                                tableSyncParams.timestamp, settings);
        }
        if (individualParams.deleteSyncedRows) {
          Logger.dfmt("Removing synced rows for table '%s'", tableName);
          table.removeSyncedRows();
        }
      } catch (Exception e) {
        // Per-table failures are reported and swallowed so one table doesn't stop the rest; a
        // failed upload also skips that table's row deletion.
        softErrorReporter.reportSoftError(SoftErrorReporter.ErrorType.MarauderUploadFailed,
                                          e,
                                          String.format("Table to failed to upload: %s", table.getTableName()));
      }
    }
    // The second stamp moves the throttle window to the end of a long sync.
    markLastTableSyncAttemptOrSuccess();
  }

  private void markLastTableSyncAttemptOrSuccess() {
    lastTableSyncMillisPref.setLong(Instant.now().getMillis());
  }
}
