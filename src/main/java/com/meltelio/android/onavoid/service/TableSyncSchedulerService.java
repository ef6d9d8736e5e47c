package com.meltelio.android.onavoid.service;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.meltelio.android.common.client.SyncClientInterface;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.service.TableSyncParams;
import com.meltelio.android.common.storage.AnalyticsTable;
import com.meltelio.android.common.storage.SyncableTable;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Syncs this app with the server on its alarm: the sync client and its plugins, then the tables
 * the server asks for in its table_sync answer.
 */
public class TableSyncSchedulerService extends com.meltelio.android.common.service.TableSyncSchedulerService {
    @Inject SyncClientInterface syncClient;
    @Inject Provider<WebApiClient> webApiClient;
    @Inject Gson gson;
    @Inject AnalyticsTable analyticsTable;
    @Inject SystemTrafficTable systemTrafficTable;
    @Inject AppTrafficTable appTrafficTable;

    public TableSyncSchedulerService() {
        super("TableSyncSchedulerService");
    }

    public static void syncSpecificTableNow(Context context, SyncableTable tableToSync) {
        // This class is passed so the base service starts this subclass.
        syncSpecificTableNow(context, TableSyncSchedulerService.class, tableToSync);
    }

    @Override
    protected Map<String, SyncableTable> getTables() {
        // Keyed by table name; two tables with the same name would keep only the last one.
        Map<String, SyncableTable> tables = Maps.newHashMap();
        for (SyncableTable table : ImmutableList.<SyncableTable>of(analyticsTable, systemTrafficTable, appTrafficTable)) {
            tables.put(table.getTableName(), table);
        }
        return tables;
    }

    @Override
    protected TableSyncParams getUploadParams() throws IOException {
        // Every key of getTables is listed in the query, and the answer names the tables to
        // upload.
        byte[] response = webApiClient.get().appendAppAction("table_sync")
                .appendPid()
                .appendQueryArray("tables", ImmutableList.copyOf(getTables().keySet()))
                .doBlocking("GET");
        // The body is read as UTF-8; malformed JSON makes Gson throw an unchecked exception, not
        // an IOException.
        return gson.fromJson(new String(response, Charsets.UTF_8), TableSyncParams.class);
    }

    @Override
    protected SyncClientInterface getSyncClient() {
        return syncClient;
    }
}
