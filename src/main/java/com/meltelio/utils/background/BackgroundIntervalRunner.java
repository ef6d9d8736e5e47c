package com.meltelio.utils.background;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MeltelioExecutors;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.Duration;

/**
 * Runs background work again and again at a fixed interval, each piece of work once however often
 * it is handed over.
 */
@Singleton
public class BackgroundIntervalRunner {
  private final Set<Runnable> running = new HashSet<Runnable>();

  @Inject
  public BackgroundIntervalRunner() {
  }

  /** Starts task now and every interval after; false if it already runs. */
  public synchronized boolean runIfNotRunning(final Runnable task, Duration interval) {
    if (!running.add(task)) {
      return false;
    }
    MeltelioExecutors.SCHEDULED_EXECUTOR.scheduleWithFixedDelay(new Runnable() {
      @Override
      public void run() {
        try {
          task.run();
        } catch (RuntimeException e) {
          Logger.e(e);
        }
      }
    }, 0, interval.getMillis(), TimeUnit.MILLISECONDS);
    return true;
  }
}
