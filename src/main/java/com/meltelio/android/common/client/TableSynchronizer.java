/*
 * Uploads a table's unsynced rows in one blocking POST to the table_sync action, then marks them
 * synced once the request returns. The first row's serialization type picks the format for the
 * whole batch. CSV rows are sent as a text/csv body, and legacy rows as a deflated binary stream
 * encoded in base64. An IOException is logged and swallowed, which leaves the rows unsynced for a
 * later call.
 */
package com.meltelio.android.common.client;

import android.content.Context;

import au.com.bytecode.opencsv.CSVWriter;

import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.storage.SyncableTableInterface;
import com.meltelio.android.common.utils.CsvUtils;
import com.meltelio.android.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * Knows how to sync a particular local table to the server.
 *
 */
public class TableSynchronizer {

	protected final Context context;

	public TableSynchronizer(Context context) {
		this.context = context;
	}

	public void syncTable(SyncableTableInterface tableToSync) {
		try {
			List<SyncableRow> rowsToSync = tableToSync.getUnsyncedRows();
			// With no rows nothing is sent, and the get(0) below is never reached on an empty
			// list.
			if (rowsToSync.size() == 0) {
				Logger.ifmt("SyncTable %s has no new rows to sync, will be skipped", tableToSync.getTableName());
				return;
			}

			Logger.ifmt("Attempting to sync %d rows from table '%s'", rowsToSync.size(), tableToSync.getTableName());

			SyncableRow.SerializationType serializationType = rowsToSync.get(0).getSerializationType();
			ServerClient client = new WebApiClient(context)
					.appendAppAction("table_sync")
					.appendQuery("table_name", tableToSync.getTableName())
					.appendIdentityParameters();

			switch (serializationType) {
				case CSV:
					client
							.addRequestHeader("Content-Type", "text/csv")
							.setBody("text/csv", serializeToGzippedCsv(rowsToSync))
							.doBlocking("POST");
					break;
				case LEGACY_BINARY:
					client
							.setBase64Body(serializeToDeflatedLegacyBinaryFormat(rowsToSync))
							.doBlocking("POST");
					break;
				default:
					throw new RuntimeException("should never reach here");
			}

			Logger.d("Marking data as synced");
			// Reached only if doBlocking did not throw, so rows are never marked after a failed
			// upload.
			tableToSync.markRowsSynced(rowsToSync);
		}
		catch (IOException e) {
			Logger.e(e);
		}
	}

	private static byte[] serializeToGzippedCsv(List<SyncableRow> rowsToSync) throws IOException {
		return CsvUtils.serializeRowsToCsv(rowsToSync, new CsvUtils.CsvRowSerializer<SyncableRow>() {
			public void writeInto(SyncableRow row, CSVWriter csvWriter) {
				csvWriter.writeNext(row.getCsvFieldsForMarauder());
			}
		}, true);
	}

	private static byte[] serializeToDeflatedLegacyBinaryFormat(List<SyncableRow> rowsToSync) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Closeable outermost = null;

		try {
			outermost = new DeflaterOutputStream(baos);
			outermost = new DataOutputStream((OutputStream) outermost);
			((DataOutputStream) outermost).writeInt(rowsToSync.size());
			for (SyncableRow row : rowsToSync) {
				row.serialize((DataOutputStream) outermost);
			}
		}
		finally {
			if (outermost != null) {
				// Closing the outer stream also closes the deflater, which writes its remaining
				// compressed data into baos before toByteArray reads it.
				outermost.close();
			}
		}

		return baos.toByteArray();
	}

}
