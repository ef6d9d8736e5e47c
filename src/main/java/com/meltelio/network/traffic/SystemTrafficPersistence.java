/*
 * Writes one SavedSnapshot through GsonUtils under the name system_traffic_snapshot.json.gz and
 * reads it back under the same name. popSnapshot deletes the file after reading it, so each stored
 * snapshot is handed out once. On load, the transient isFromCurrentBoot flag is recomputed from
 * the save timestamp.
 */
package com.meltelio.network.traffic;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.meltelio.android.common.utils.BootUtils;
import com.meltelio.android.common.utils.GsonUtils;

import java.io.IOException;
import java.util.Date;

import javax.inject.Inject;

/**
 * Persists SavedSnapshot objects across reboots and process crashes.
 */
public class SystemTrafficPersistence {
    private final Context context;
    /**
     * A single static Gson instance is shared by all instances, for both writing and reading.
     */
    private static Gson gson = new Gson();

    @Inject
    public SystemTrafficPersistence(Context context) {
        this.context = context;
    }

    public void saveSnapshot(SavedSnapshot savedSnapshot) {
        // An IOException is swallowed here, so the caller is not told when a write fails.
        try {
            GsonUtils.saveJsonToFile(gson, "system_traffic_snapshot.json.gz",
                    context, savedSnapshot);
        } catch (IOException ioe) {

        }
    }

    public void clearSnapsot() {
        context.deleteFile("system_traffic_snapshot.json.gz");
    }

    private  Optional<SavedSnapshot> readSnapshot() {
        Optional<SavedSnapshot> result = Optional.absent();
        try {
            result = GsonUtils.loadJsonFromFile(gson, "system_traffic_snapshot.json.gz", context, SavedSnapshot.class);

            if (result.isPresent()) {
                // Set here because the field is transient and never stored in the file;
                // BootUtils.wasOnCurrentBoot decides it from the stored saveTimestamp.
                result.get().isFromCurrentBoot =
                    BootUtils.wasOnCurrentBoot(result.get().saveTimestamp);
            }

        } catch (IOException ioe) {
            result = Optional.absent();
        }
        return result;
    }

    public Optional<SavedSnapshot> popSnapshot() {
        Optional<SavedSnapshot> result = readSnapshot();
        // The file is deleted even when reading it failed or found nothing.
        clearSnapsot();
        return result;
    }

    public static class SavedSnapshot {
        public final Date diffStart;
        public final Date saveTimestamp;
        public final SystemTrafficDiff diff;
        public final SystemTrafficSnapshot snapshot;
        public final boolean isMobileValid;

        /**
         * Marked transient so Gson skips it; it stays false until readSnapshot sets it.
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
}
