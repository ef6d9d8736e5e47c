/*
 * Contract for a component that performs a sync and returns a boolean result.
 */
package com.meltelio.android.common.client;

public interface SyncClientInterface {
    boolean sync();
}
