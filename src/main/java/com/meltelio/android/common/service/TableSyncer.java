/*
 * Uploads the unsynced rows of a SyncableTable and marks them synced. syncTable computes the
 * offset between server and client clocks, then either uploads date-partitioned CSV chunks to a
 * web endpoint and/or Marauder, or uploads rows as batches of Marauder events through syncEvents.
 * Both paths work batch by batch: fetch up to a size limit, upload, mark synced, then query again
 * until the table returns nothing. The two client factories are the only state, and each upload
 * creates a new client from them.
 */
package com.meltelio.android.common.service;

import android.net.Uri;
import android.text.format.Time;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.meltelio.android.common.client.MeltelioMarauderClient;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.marauder.MarauderEvent;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.storage.SyncableTable;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.Duration;
import org.joda.time.Instant;

/**
 * This class handles all the semantics behind uploading batches of data.
 */
public class TableSyncer {
  MeltelioMarauderClient.Factory marauderClientFactory;
  WebApiClient.Factory webApiClientFactory;

  @Inject
  public TableSyncer(WebApiClient.Factory webApiClientFactory,
      MeltelioMarauderClient.Factory marauderClientFactory) {
    super();
    this.marauderClientFactory = marauderClientFactory;
    this.webApiClientFactory = webApiClientFactory;
  }

  /**
   * Syncs a table by sending its rows to a server.
   * <p>
   * Rows are either uploaded as CSV chunks partitioned by date, or as individual events.
   * Each uploaded chunk is marked as synced in the table.
   *
   * @param serverTimestamp the server timestamp, in seconds.
   */
  public void syncTable(SyncableTable table, TableSyncParams.IndividualTableParams uploadParams,
      long serverTimestamp, CommonSettings settings) throws IOException {
    try {
      Logger.ifmt("Syncing %s!", table.getTableName());
      // publicId becomes both a path segment and a CSV field for web uploads.
      final String publicId = settings.identity().get().publicId;

      // this is the number of millis server is ahead of client
      long offsetMillis = serverOffsetInMillis(serverTimestamp * 1000);
      Duration durationToSync = Duration.standardDays(uploadParams.daysToSync);
      if (uploadParams.csvBatches) {
        syncCsvBatchesPartitionedByDates(table, uploadParams, publicId, offsetMillis, durationToSync,
                                         uploadParams.maxEventsPerBatch);
      } else {
        syncEvents(table, Optional.fromNullable(uploadParams.marauderUid), uploadParams.maxEventsPerBatch);
      }
      Logger.i("Upload successful!");
    } catch (ParseException e) {
      // Date-parsing failures from the offset shift are rethrown as IOException, the only checked
      // exception this method declares.
      throw new IOException("error syncing", e);
    }
  }

  public void syncEvents(SyncableTable table, Optional<String> marauderUid, int batchSize) throws IOException {
    List<SyncableRow> rowBatch = table.getOrderedRowsWithLimit(batchSize);
    // The loop ends only when getOrderedRowsWithLimit returns an empty list, so it relies on
    // markRowsSynced excluding the marked rows from the next query. If an upload throws, that
    // batch stays unmarked and is fetched again on the next sync.
    while (!rowBatch.isEmpty()) {
      uploadRowsAsIndividualEvents(rowBatch, marauderUid);
      Logger.ifmt("Marking rows as synced in table '%s'", table.getTableName());
      table.markRowsSynced(rowBatch);
      rowBatch = table.getOrderedRowsWithLimit(batchSize);
    }
  }

  private void uploadRowsAsIndividualEvents(List<SyncableRow> rowBatch, Optional<String> marauderUid) throws IOException {
    // When no uid was given, null is passed to the factory.
    MeltelioMarauderClient client = marauderClientFactory.create(marauderUid.orNull());
    List<MarauderEvent> eventList = Lists.newArrayList();
    for (SyncableRow row : rowBatch) {
      // addPid is applied to each event before the whole batch goes out in one sendEvents call.
      eventList.add(client.addPid(row.getMarauderEvent()));
    }
    client.sendEvents(eventList);
  }

  private void syncCsvBatchesPartitionedByDates(SyncableTable table,
      TableSyncParams.IndividualTableParams uploadParams, String publicId, long offsetMillis,
      Duration durationToSync, int maxRows) throws ParseException, IOException {
    String clientDate;

    // Only dates within the last daysToSync days, counted back from the client clock, are
    // considered.
    List<String> dates
        = table.getUnsynchedDatesSince(Instant.now().minus(durationToSync));

    // there could be batches for multiple days
    // for each date, sync as many batches as possible
    for (String date : dates) {

      clientDate = date;
      int chunkNum = 0;
      List<SyncableRow> rows;
      do {
        // Each pass returns at most maxRows rows; the do-while keeps fetching chunks for the same
        // date until none remain.
        rows = table.getUnsyncedRowsForDate(
            clientDate, maxRows, uploadParams.useMarauder);
        if (!rows.isEmpty()) {
          String serverDate = applyServerOffset(offsetMillis, clientDate);

          Logger.dfmt("Uploading %d rows for server date %s chunkNum %d.",
              rows.size(), serverDate, chunkNum);

          if (uploadParams.useS3) {
            Uri uriPrefix = Uri.parse(uploadParams.s3UploadUrl);
            syncDataToS3(table, rows, publicId,
                uploadParams.countryCode, uriPrefix, serverDate);
          }

          // Either, both or neither destination may be enabled. The marking below runs after
          // whichever uploads ran, and an exception from either leaves the chunk unmarked.
          if (uploadParams.useMarauder) {
            syncDateToMarauder(table, rows, serverDate, uploadParams.marauderUid);
          }

          Logger.ifmt("Marking rows as synced in table '%s'", table.getTableName());

          // TODO - add logging and error handling when this fails.
          table.markRowsSynced(rows);

          chunkNum++;
        }
      } while (!rows.isEmpty());
    }
  }

  private String applyServerOffset(long offsetMillis, String clientDate)
      throws ParseException {
    // shift the upload date by the server offset when the offset is significant
    boolean suspectedPhoneTimezone
        = Math.abs(offsetMillis) > 172800L * 1000;
    // 172800 seconds is 48 hours, and smaller offsets leave the date unchanged. Example: an offset
    // of three days (259,200,000 ms) moves a client date three days forward, while an offset of
    // one day returns it as given.
    if (suspectedPhoneTimezone) {
      // get a date object from clientDate string
      SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
      // The format uses the default time zone for both parsing and formatting, so the shift is
      // applied to local midnight of the client date.
      Date dateDate = dateFmt.parse(clientDate);
      // add the offset
      dateDate = new Date(dateDate.getTime() + offsetMillis);
      // format into the date again
      clientDate = dateFmt.format(dateDate);
    }
    return clientDate;
  }

  private void syncDataToS3(SyncableTable table, List<SyncableRow> rows, String publicId,
      String countryCode, Uri uriPrefix, String serverDate) throws ParseException,
      IOException {
    Logger.ifmt("Syncing %s!", table.getTableName());
    // The request goes to the prefix followed by country code, server date and public id as path
    // segments, with a gzip content-encoding header.
    WebApiClient client = webApiClientFactory.create(uriPrefix)
        .appendPath(countryCode)
        .appendPath(serverDate)
        .appendPath(publicId)
        .addRequestHeader("Content-Encoding", "gzip");
    client
        .setBody("text/csv", table.serializeToWebApiCsv(rows, publicId, serverDate))
        .doBlocking("POST");
  }

  // UPLOAD IT ALL TO MARAUDER
  private void syncDateToMarauder(SyncableTable table, List<SyncableRow> rows, String serverDate,
      String marauderUid) throws ParseException, IOException {
    Logger.dfmt("Uploading %d rows for server date %s.", rows.size(), serverDate);
    MeltelioMarauderClient client = marauderClientFactory.create(marauderUid);
    // The CSV bytes are decoded as UTF-8 and sent with the first and last row ids of the chunk;
    // the caller passes only non-empty lists, so both lookups are valid.
    client.sendCSV(new String(table.serializeToMarauderCsv(rows), Charsets.UTF_8),
        serverDate, table.getTableName(), rows.get(0).id, rows.get(rows.size() - 1).id,
        table.isTimezoneSyncRequired());
  }

  private long serverOffsetInMillis(long server_time_millis) {
    Time serverTime = new Time();
    serverTime.set(server_time_millis);
    Time clientTime = new Time();
    clientTime.setToNow();
    // Positive when the server clock is ahead. Example: a server time 90 seconds ahead of the
    // client gives 90,000. Passing true to toMillis ignores daylight saving on both sides.
    return serverTime.toMillis(true) - clientTime.toMillis(true);
  }
}
