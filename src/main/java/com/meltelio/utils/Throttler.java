package com.meltelio.utils;

import android.os.SystemClock;

import org.joda.time.Duration;

/**
 * Tells whether an interval has passed since it was started or last rewound.
 */
public class Throttler {
  private final long intervalMs;
  private long startMs;

  private Throttler(Duration interval) {
    this.intervalMs = interval.getMillis();
    rewind();
  }

  public static Throttler createStarted(Duration interval) {
    return new Throttler(interval);
  }

  public synchronized boolean hasElapsed() {
    return SystemClock.elapsedRealtime() - startMs >= intervalMs;
  }

  public synchronized void rewind() {
    startMs = SystemClock.elapsedRealtime();
  }
}
