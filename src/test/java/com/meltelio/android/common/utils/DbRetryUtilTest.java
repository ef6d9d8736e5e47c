package com.meltelio.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Database calls are retried on SQLite errors only, and at most MAX_ATTEMPTS times. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbRetryUtilTest {
  /**
   * Counts the waits between attempts instead of sleeping, so the test runs at once.
   */
  private int sleeps;
  private final DbRetryUtil retryUtil = new DbRetryUtil(new Sleeper() {
    @Override public void sleep() {
      sleeps++;
    }
  });

  @Test
  public void sqliteErrorsAreRetriedUntilTheLimitOtherErrorsAreNot() {
    final int[] calls = {0};
    assertEquals("ok", retryUtil.retry(new DbRetryUtil.Callable<String>() {
      @Override public String call() {
        // The call fails twice and then succeeds: three calls with two waits between them.
        if (++calls[0] < 3) {
          throw new SQLiteException("locked");
        }
        return "ok";
      }
    }));
    assertEquals(2, sleeps);

    calls[0] = 0;
    try {
      // An SQLite error on every call is rethrown once MAX_ATTEMPTS calls have been made.
      retryUtil.retry(new Runnable() {
        @Override public void run() {
          calls[0]++;
          throw new SQLiteException("locked");
        }
      });
      fail();
    } catch (SQLiteException expected) {
      assertEquals(DbRetryUtil.MAX_ATTEMPTS, calls[0]);
    }

    calls[0] = 0;
    try {
      // Any other exception is rethrown after the first call, with no retry.
      retryUtil.retry(new Runnable() {
        @Override public void run() {
          calls[0]++;
          throw new IllegalStateException();
        }
      });
      fail();
    } catch (IllegalStateException expected) {
      assertEquals(1, calls[0]);
    }
  }
}
