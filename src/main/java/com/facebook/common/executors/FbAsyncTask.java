/*
 * An AsyncTask subclass that reports when each run is queued, started and finished to
 * BackgroundWorkLogger. Callers start it through one of the execute overloads, which register the
 * task under its class's simple name and then hand it to AsyncTaskVersionHelper. Subclasses put
 * their work in doInBackgroundWorker, and doInBackground surrounds that call with the start and
 * finish reports.
 */
package com.facebook.common.executors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.facebook.common.async.AsyncTaskVersionHelper;
import com.facebook.inject.FbInjector;

/**
 * AsyncTask that reports its queueing and execution to the {@link BackgroundWorkLogger}.
 */
public abstract class FbAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

  static final String LOGGING_NAME = "AsyncTask";

  private BackgroundWorkLogger.StatsCollector mStatsCollector;

  @SuppressLint("FbInjectorGet")
  public final FbAsyncTask<Params, Progress, Result> execute(Context context, Params... args) {
    BackgroundWorkLogger logger = FbInjector.get(context.getApplicationContext())
        .getInstance(BackgroundWorkLogger.class);
    return execute(logger, args);
  }

  public final FbAsyncTask<Params, Progress, Result> execute(BackgroundWorkLogger backgroundWorkLogger, Params... args) {
    // Set before the task is handed off so the background thread can see it. If the task is
    // started some other way, the field stays null and doInBackground skips all reporting.
    mStatsCollector = backgroundWorkLogger.taskQueued(LOGGING_NAME, getClass().getSimpleName());
    AsyncTaskVersionHelper.execute(this, args);
    return this;
  }

  @Override
  protected final Result doInBackground(Params... params) {
    if (mStatsCollector != null) {
      mStatsCollector.taskStarted();
    }

    // Stays false if the worker throws, so taskFinished(false) records the failure while the
    // exception still propagates.
    boolean result = false;
    try {
      Result workerResult = doInBackgroundWorker(params);
      result = true;
      return workerResult;
    } finally {
      if (mStatsCollector != null) {
        mStatsCollector.taskFinished(result);
      }
    }
  }

  protected abstract Result doInBackgroundWorker(Params... params);
}
