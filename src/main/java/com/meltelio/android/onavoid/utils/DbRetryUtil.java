/*
 * Runs a database operation repeatedly until it returns without an SQLiteException, pausing
 * between attempts through an injected Sleeper and reporting to analytics when retries were
 * needed. The Runnable form wraps the Callable form. getInstance lazily builds one shared instance
 * that pauses a random 100 to 500 ms.
 */
package com.meltelio.android.onavoid.utils;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.meltelio.android.common.utils.AnalyticsUtils;
import com.meltelio.android.common.utils.RandomIntervalSleeper;
import com.meltelio.android.common.utils.Sleeper;

/**
 * Provides retry mechanism for SQLite operations.
 */
public final class DbRetryUtil {

    /**
     * Counts all attempts including the first, so an operation runs at most 8 times with up to 7
     * pauses.
     */
    public static final int MAX_ATTEMPTS = 8;
    private final Sleeper sleeper;
    private final AnalyticsUtils analyticsUtils;

    public DbRetryUtil(Sleeper sleeper, AnalyticsUtils analyticsUtils) {
        this.sleeper = sleeper;
        this.analyticsUtils = analyticsUtils;
    }

    public interface Callable<T>{
        public T call();
    }

    /**
     * Exceptions other than SQLiteException propagate at once, with no retry or tracking.
     */
    public <T> T retry(Callable<T> callable) throws SQLiteException {
        int numAttempts = 0;
        while(true) {
            numAttempts ++;
            try {
                T result = callable.call();
                // A first-try success is not tracked; a success on attempt 3 reports the value 3.
                if (numAttempts > 1) {
                    analyticsUtils.trackEvent("Dev", "DbRetry", "success_after_retries", numAttempts);
                }
                return result;
            } catch (SQLiteException e) {
                if (numAttempts >= MAX_ATTEMPTS) {
                    analyticsUtils.trackEvent("Dev", "DbRetry", "failure_after_retries", numAttempts);
                    throw e;
                }
                sleeper.sleep();
            }
        }
    }

    public void retry(final Runnable runnable) throws SQLiteException {
        retry(new Callable<Void>() {
            @Override
            public Void call() {
              runnable.run();
              return null;
            }
        });
    }

    private static volatile DbRetryUtil sInstance = null;
    private static final Object sInstanceLock = new Object();

    public static DbRetryUtil getInstance(Context context) {
      // Creation is locked so concurrent first calls share one instance; the context from the
      // first call is the one used for analytics.
      synchronized (sInstanceLock) {
        if (sInstance == null) {
          sInstance = new DbRetryUtil(
              new RandomIntervalSleeper(100, 500),
              AnalyticsHelper.getInstance(context));
        }
        return sInstance;
      }
    }

}
