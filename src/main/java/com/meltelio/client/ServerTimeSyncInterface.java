package com.meltelio.client;

import com.google.common.util.concurrent.ListenableFuture;

import org.joda.time.Instant;

/**
 * A source of the server's clock.
 */
public interface ServerTimeSyncInterface {
    /**
     * This is asynchronous: callers listen on the future rather than block here.
     */
    ListenableFuture<Instant> serverTime();
}
