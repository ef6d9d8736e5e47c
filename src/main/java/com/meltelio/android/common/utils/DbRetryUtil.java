package com.meltelio.android.common.utils;

import android.database.sqlite.SQLiteException;

import com.meltelio.android.common.DaggerInjector;

import javax.inject.Inject;

import org.joda.time.Duration;

/**
 * This class implements a limited retry policy around sql writes and reads
 */
public final class DbRetryUtil {
  /**
   * Counts the first try, so there are at most seven sleeps between attempts.
   */
  public static final int MAX_ATTEMPTS = 8;

  private final Sleeper sleeper;

  private static final Duration MIN_SLEEP = Duration.millis(100);
  private static final Duration MAX_SLEEP = Duration.millis(500);

  public String tableName = "unknown";

  public DbRetryUtil(final Sleeper sleeper) {
    this.sleeper = sleeper;
  }

  @Inject
  public DbRetryUtil() {
    this(new RandomIntervalSleeper(MIN_SLEEP, MAX_SLEEP));
  }

  /**
   * Executes the callable, retrying if it throws a {@link SQLiteException}.
   */
  public <T> T retry(final Callable<T> callable) throws SQLiteException {
    // Only SQLiteException triggers a retry; other exceptions propagate at once. After
    // MAX_ATTEMPTS failures the last one is rethrown.
    int numAttempts = 0;
    while (true) {
      numAttempts++;
      try {
        return callable.call();
      } catch (SQLiteException e) {
        if (numAttempts >= MAX_ATTEMPTS) {
          throw e;
        }
        sleeper.sleep();
      }
    }
  }

  /**
   * Executes the runnable, retrying if it throws a {@link SQLiteException}.
   */
  public void retry(final Runnable runnable) throws SQLiteException {
    // Wrapping the runnable lets both overloads share one retry loop and its limits.
    retry(new Callable<Void>() {
      @Override
      public Void call() {
        runnable.run();
        return null;
      }
    });
  }

  /**
   * Declares no checked exception, so callers need not handle Exception.
   */
  public static interface Callable<T> {
    T call();
  }

  /**
   * The binding is not singleton, so each call builds a new instance.
   */
  @Deprecated
  public static DbRetryUtil getInstance() {
    return DaggerInjector.graph().get(DbRetryUtil.class);
  }
}
