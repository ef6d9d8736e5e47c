/*
 * Persists the time of the last sync, given in milliseconds.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

public interface SyncClientRepositoryInterface {
    public long getLastSyncTime();

    public void setLastSyncTime(long timestampInMillis);
}
