/*
 * Uploads one table's unsynced rows to the web API and marks them synced once the blocking POST
 * returns. syncTable fetches the rows, takes the encoding from the first row, and builds a
 * "table_sync" request carrying the table name and pid. It then sends the batch either as
 * compressed CSV or as a deflated legacy binary stream. An IOException from fetching, encoding or
 * sending is logged and markRowsSynced is skipped, so those rows keep their unsynced state.
 */
package com.meltelio.android.common.client;

import au.com.bytecode.opencsv.CSVWriter;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.storage.SyncableTable;
import com.meltelio.android.common.utils.CsvUtils;
import com.meltelio.android.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

public class TableSynchronizerLegacy {
    public void syncTable(SyncableTable tableToSync) {
        try {
            List<SyncableRow> rowsToSync = tableToSync.getAllUnsynchedRows();
            // An empty batch returns here without building any request.
            if (rowsToSync.size() == 0) {
                Logger.ifmt("SyncTable %s has no new rows to sync, will be skipped",tableToSync.getTableName());
            } else {
                Logger.ifmt("Attempting to sync %d rows from table '%s'", rowsToSync.size(), tableToSync.getTableName());
                // The first row decides the encoding of the whole batch; get(0) cannot fail
                // because the empty case was handled above.
                final SyncableRow.SerializationType serializationType = rowsToSync.get(0).getSerializationType();

                WebApiClient client = DaggerInjector.graph().get(WebApiClient.class)
                        .appendAppAction("table_sync")
                        .appendQuery("table_name",tableToSync.getTableName())
                        .appendPid();

                switch (serializationType) {
                    case CSV:
                        client.addRequestHeader("Content-Type","text/csv")
                                .setBody("text/csv", serializeToGzippedCsv(rowsToSync))
                                .doBlocking("POST");
                        break;
                    case LEGACY_BINARY:
                        client.setBase64Body(serializeToDeflatedLegacyBinaryFormat(rowsToSync))
                                .doBlocking("POST");
                        break;
                    default:
                        throw new RuntimeException("should never reach here");
                }

                Logger.d("Marking data as synced");
                // Reached only if the POST call returned without throwing; it marks exactly the
                // list that was sent, so rows added during the upload stay unsynced.
                tableToSync.markRowsSynced(rowsToSync);
            }
        } catch (IOException e) {
            Logger.e(e);
        }
    }

    /**
     * Each row becomes one CSV record built from getFieldsForWebApi(null, null), in list order.
     */
    private static byte[] serializeToGzippedCsv(List<SyncableRow> rowsToSync) throws IOException {
        return CsvUtils.serializeRowsToCsv(rowsToSync, new CsvUtils.CsvRowSerializer<SyncableRow>() {
            @Override
            public void writeInto(SyncableRow row, CSVWriter csvWriter) {
                csvWriter.writeNext(row.getFieldsForWebApi(null, null));
            }
        }, true);
    }

    /**
     * Binary layout before compression is a 4-byte big-endian row count followed by each row's own
     * serialize output; for 3 rows it starts 00 00 00 03. The whole stream is zlib-deflated and
     * later sent base64-encoded.
     */
    private static byte[] serializeToDeflatedLegacyBinaryFormat(List<SyncableRow> rowsToSync) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Closeable outermost = null;
        try {
            final DeflaterOutputStream zos = new DeflaterOutputStream(baos);
            outermost = zos;
            final DataOutputStream dos = new DataOutputStream(zos);
            // outermost tracks the outermost wrapper built so far, so the finally block closes the
            // whole chain once; closing the DataOutputStream also finishes the
            // DeflaterOutputStream, which writes its last compressed block into baos.
            outermost = dos;
            dos.writeInt(rowsToSync.size());
            for (SyncableRow row : rowsToSync) {
                row.serialize(dos);
            }
        } finally {
            if (outermost != null) {
                outermost.close();
            }
        }

        // Read only after the close above, because the deflater's final bytes are written on
        // close.
        return baos.toByteArray();
    }
}
