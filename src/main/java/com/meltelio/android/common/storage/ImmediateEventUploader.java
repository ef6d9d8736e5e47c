/*
 * Sends a named event with its extra map through MarauderClient on the injected executor. The
 * caller gets back a future that completes with null when the send returns, or fails with whatever
 * sendEvent throws.
 */
package com.meltelio.android.common.storage;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.client.MarauderClient;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.Instant;

/**
 * Uploader for events. Sends the event right away on the executor; the returned future fails if the
 * marauder call fails.
 */
public class ImmediateEventUploader {

    private final ListeningExecutorService executorService;
    private final MarauderClient marauderClient;

    @Inject
    public ImmediateEventUploader(ListeningExecutorService executorService, MarauderClient marauderClient) {
        this.executorService = executorService;
        this.marauderClient = marauderClient;
    }

    public ListenableFuture<Object> attemptToUploadEvent(final String name, final Map<String, ?> extra) {
        // The timestamp is taken on the calling thread before submission, so it records when the
        // upload was requested, not when the executor gets to run it.
        final Instant timestamp = Instant.now();
        return executorService.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                marauderClient.sendEvent(name, timestamp, extra);
                // Callable must return a value; null is the only result, so callers can learn from
                // the future only whether the send succeeded or failed.
                return null;
            }
        });
    }



}
