/*
 * Sends each event to the server at once on a background executor. If the send fails, it passes
 * the same name and extras to the injected Eventer, which stores them locally. The event time is
 * captured on the calling thread before the task is queued. The result is reported on the thread
 * that completes the upload future. The optional afterUpload callback is told the outcome only
 * after the success log or the local fallback has run.
 */
package com.meltelio.android.common.storage;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.client.MeltelioMarauderClient;
import com.meltelio.android.common.service.experiment.QEExperiment;
import com.meltelio.android.common.utils.Logger;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.joda.time.Instant;

/**
 * An eventer which attempts to upload events eagerly, but reverts to the standard
 * eventer behaviour if it fails
 */
public class EagerEventer extends BaseEventer {

  private final Eventer eventer;
  private final ListeningExecutorService executorService;
  private final MeltelioMarauderClient marauderClient;

  @Inject
  public EagerEventer(Eventer eventer,
                      ListeningExecutorService executorService,
                      MeltelioMarauderClient.Factory marauderClientFactory) {
    this.eventer = eventer;
    this.executorService = executorService;
    // The client is created once here and shared by every upload from this instance.
    this.marauderClient = marauderClientFactory.create(null);
  }

  @Override
  public void addEvent(final String name, final Map<String, ?> extra) {
    // Callers of the two-argument form get no notice of the outcome.
    addEvent(name, extra, Optional.<FutureCallback<Object>>absent());
  }

  public void addEvent(final String name, final Map<String, ?> extra,
      final Optional<FutureCallback<Object>> afterUpload) {
    Logger.dfmt("Attempting to upload event_name=%s", name);
    // Submission returns at once; the network send happens later on the executor.
    ListenableFuture<Object> future = attemptToUploadEvent(name, extra);
    // With directExecutor the callback runs on the thread that finishes the future, usually the
    // executor's worker, or the caller's own thread if the future is already done.
    Futures.addCallback(future, new FutureCallback<Object>() {
      @Override
      public void onSuccess(Object o) {
        Logger.dfmt("event_name=%s uploaded successfully", name);
        if (afterUpload.isPresent()) {
          afterUpload.get().onSuccess(o);
        }
      }

      @Override
      public void onFailure(Throwable throwable) {
        Logger.dfmt("event_name=%s failed to upload, adding to regular eventer", name);
        // Eventer.addEvent stamps its own current time, so the stored event gets the failure time,
        // not the time captured for the upload.
        eventer.addEvent(name, extra);
        if (afterUpload.isPresent()) {
          afterUpload.get().onFailure(throwable);
        }
      }
    }, MoreExecutors.directExecutor());
  }

  /**
   * An exposure to the experiment: the marauder client sends names with the "__qe__" prefix as
   * experiment events.
   */
  public void addExperimentEvent(QEExperiment experiment) {
    // For example, an experiment reported as "foo" is sent as the event "__qe__foo".
    addEvent("__qe__" + experiment.getExperimentNameForReporting(), EMPTY_EXTRA);
  }

  private ListenableFuture<Object> attemptToUploadEvent(final String name,
      final Map<String, ?> extra) {
    // Taken before submission, so time spent waiting in the executor queue does not shift the
    // event time.
    final Instant timestamp = Instant.now();
    return executorService.submit(new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        marauderClient.sendEvent(name, timestamp, extra);
        // The future's value carries no meaning; onSuccess always receives null.
        return null;
      }
    });
  }
}
