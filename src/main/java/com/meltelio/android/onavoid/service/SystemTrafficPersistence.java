/*
 * Keeps at most one SavedSnapshot as gzip-compressed JSON in the app's private files. Saving
 * overwrites the single file, and popSnapshot reads it and then deletes it, so each saved snapshot
 * is handed out once. Read failures of any kind become an absent result. On read, the snapshot is
 * marked with whether it was saved during the current boot.
 */
package com.meltelio.android.onavoid.service;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.io.Closer;
import com.google.gson.Gson;
import com.meltelio.android.common.utils.BootUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.traffic.SystemTrafficDiff;
import com.meltelio.android.onavoid.traffic.SystemTrafficSnapshot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;

/**
 * {@link SystemTrafficPersistence} stores and restores the snapshot data needed by the
 * {@link com.meltelio.android.onavoid.monitor.SystemTrafficMonitor}.
 */
public class SystemTrafficPersistence {
    private final Context context;
    /**
     * One shared Gson instance serves every read and write.
     */
    private static Gson gson = new Gson();

    /**
     * Stores diff and snapshot data needed by the {@link com.meltelio.android.onavoid.monitor.SystemTrafficMonitor}.
     */
    public static class SavedSnapshot {
        public final Date diffStart;
        public final Date saveTimestamp;
        public final SystemTrafficDiff diff;
        public final SystemTrafficSnapshot snapshot;
        public final boolean isMobileValid;
        /**
         * transient keeps Gson from writing or reading this field, so it is never stored in the
         * file and only readSnapshot sets it, from the saved timestamp.
         */
        private transient boolean isFromCurrentBoot = false;

        public SavedSnapshot(Date diffStart, Date saveTimestamp, SystemTrafficDiff diff,
                             SystemTrafficSnapshot snapshot, boolean isMobileValid) {
            this.diffStart = diffStart;
            this.saveTimestamp = saveTimestamp;
            this.diff = diff;
            this.snapshot = snapshot;
            this.isMobileValid = isMobileValid;
        }

        public boolean isFromCurrentBoot() {
            return isFromCurrentBoot;
        }
    }

    @Inject
    public SystemTrafficPersistence(Context context) {
        this.context = context;
    }

    public void saveSnapshot(SavedSnapshot savedSnapshot) {
        try {
            // IOExceptions from writing are logged inside saveJsonToFile. This catch handles those
            // thrown while closing the streams.
            saveJsonToFile("system_traffic_snapshot.json.gz", context, savedSnapshot);
        } catch (IOException e) {
            Logger.e(e);
        }
    }

    /**
     * Removes a snapshot if it exists, without returning its contents.
     */
    public void clearSnapsot() {
        context.deleteFile("system_traffic_snapshot.json.gz");
    }

    /**
     * Attempts to read a snapshot from storage.
     *
     * @return if an error occurs reading, the result is absent
     */
    private Optional<SavedSnapshot> readSnapshot() {
        Optional<SavedSnapshot> snapshot;
        try {
            snapshot = loadJsonFromFile("system_traffic_snapshot.json.gz", context,
                    SavedSnapshot.class);
            if (snapshot.isPresent()) {
                // BootUtils decides from the save timestamp, and the result is kept only in
                // memory.
                snapshot.get().isFromCurrentBoot = BootUtils.wasOnCurrentBoot(snapshot.get().saveTimestamp);
            }
        } catch (IOException e) {
            snapshot = Optional.absent();
        }

        return snapshot;
    }

    /**
     * Returns and deletes a stored snapshot.
     *
     * @return if an error occurs reading, the result is absent
     */
    public Optional<SavedSnapshot> popSnapshot() {
        Optional<SavedSnapshot> snapshot = readSnapshot();
        // The file is deleted even when reading failed, so a corrupt file is not read again on the
        // next pop.
        clearSnapsot();
        return snapshot;
    }

    private static <T> void saveJsonToFile(String filePath, Context context, T object)
            throws IOException {
        // Closer closes the registered streams in reverse order, writer first, so buffered text
        // and the gzip trailer reach the file before it closes.
        final Closer closer = Closer.create();
        try {
            final OutputStream outputStream = closer.register(context.openFileOutput(filePath,
                    Context.MODE_PRIVATE));
            final OutputStream zipOutputStream = closer.register(new GZIPOutputStream
                    (outputStream));
            final Writer writer = closer.register(new OutputStreamWriter(zipOutputStream));
            gson.toJson(object, writer);
        } catch (IOException e) {
            // A write IOException is logged and not rethrown. Other throwables are rethrown
            // through the closer.
            Logger.e(e);
        } catch (Throwable t) {
            throw closer.rethrow(t);
        } finally {
            closer.close();
        }
    }

    private static <T> Optional<T> loadJsonFromFile(String filePath, Context context,
                                                    Class<T> type) throws IOException {
        Optional<T> object;
        File file = new File(context.getFilesDir(), filePath);
        // A missing or unreadable file gives absent without opening any stream.
        if(file.exists() && file.canRead()) {
            final Closer closer = Closer.create();
            try {
                final InputStream inputStream = closer.register(context.openFileInput(filePath));
                final InputStream zipInputStream = closer.register(
                        new GZIPInputStream(inputStream));
                final Reader reader = closer.register(new InputStreamReader(zipInputStream));
                // Gson returns null for empty input, which makes Optional.of throw. That
                // exception, like any parse error, lands in the RuntimeException catch and yields
                // absent.
                object = Optional.of(gson.fromJson(reader, type));
            } catch (RuntimeException e) {
                // Likely a json parsing issue
                closer.close();
                return Optional.absent();
            } finally {
                closer.close();
            }
        } else {
            object = Optional.absent();
        }
        return object;
    }
}
