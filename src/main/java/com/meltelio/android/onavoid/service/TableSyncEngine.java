/*
 * A background thread that periodically syncs the client state and then each configured table
 * through SyncClient and TableSynchronizer. Every five minutes run calls trySyncing, which syncs
 * only when enough time has passed for the current network type, while forceSyncing skips that
 * check. sync is synchronized, so the periodic thread and a forced call never sync at the same
 * time. lastSync records the last pass in which client.sync succeeded.
 */
package com.meltelio.android.onavoid.service;

import android.content.Context;

import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.network.NetworkUtils;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.client.SyncClient;
import com.meltelio.android.common.client.TableSynchronizer;
import com.meltelio.android.onavoid.storage.database.SyncableTable;

import java.util.Date;

public class TableSyncEngine extends Thread {
	private Context context;
	private SyncClient client;
	private SyncableTable[] tablesToSync;
	/**
	 * Milliseconds of the last sync whose client step succeeded, or -1 before any, and -1 makes
	 * both time checks in trySyncing pass.
	 */
	private long lastSync;

	public TableSyncEngine(Context context, SyncClient client,
			SyncableTable... tablesToSync) {
		this.context = context;
		this.client = client;
		this.tablesToSync = tablesToSync;
		this.lastSync = -1;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// Check every 5 minutes.
				Thread.sleep(
						300000L);
				// Exceptions, including an interrupted sleep, are logged and the loop continues.
				trySyncing();
			} catch (Exception e) {
				Logger.w("Got exception: " + e);
				ExceptionLogger.logException(e);
			}
		}
	}

	public void trySyncing() {
		Logger.i("trySyncing - Started.");
		long now = new Date().getTime();
		// Sync every 6 hours on wifi, otherwise once a day.
		if (NetworkUtils.getNetworkType(context) == NetworkType.WIFI
				&& (lastSync == -1 || (now - lastSync) > 21600000L)) {
			Logger.i("In wifi - Syncing.");
			sync();
		} else if (lastSync == -1
				|| (now - lastSync) > 86400000L) {
			// Reached when not on wifi or when the last sync is under six hours old. On wifi with
			// a sync three hours ago neither branch syncs, and on any network type a sync over 24
			// hours old triggers this one.
			Logger.i("In mobile but time elapsed - Syncing.");
			if (NetworkUtils.getNetworkType(context) != NetworkType.MOBILE) {
				Logger.w("NOT in mobile!!!!! WTF???");
			}
			sync();
			Logger.i("Sync is done.");

		}
	}

	public void forceSyncing() {
		Logger.i("Forcing syncing.");
		sync();
	}

	private synchronized void sync() {
		try {
			// We sync the client first.
			Logger.i("Performing client sync...");
			// If client.sync throws, the outer catch skips every table and leaves lastSync
			// unchanged, so the next due check tries again.
			client.sync();

			// And then tables.
			Logger.i("Performing tables sync...");

			for (SyncableTable table : tablesToSync) {
				Logger.ifmt("Syncing table '%s'...", table.getTableName());
				// A failing table is logged and the loop moves on, and lastSync is still updated
				// afterwards, so that table waits for the next due sync.
				try {
					TableSynchronizer ts = new TableSynchronizer(context);
					ts.syncTable(table);
					Logger.ifmt("Table '%s' synced successfully",
							table.getTableName());
				} catch (Exception e) {
					Logger.efmt(e,
							"Exception thrown while trying to sync table %s.",
							table.getTableName());
				}
			}
			lastSync = new Date().getTime();
		} catch (Exception e) {
			Logger.w("Caught exception: " + e);
			e.printStackTrace();
			ExceptionLogger.logException(e);
		}
	}
}
