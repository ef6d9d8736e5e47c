package com.meltelio.android.common.utils;

/**
 * Writes the priorities at or above the threshold given (android.util.Log levels).
 */
public class ThresholdLog extends BaseLog {
  private final int threshold;

  public ThresholdLog(int threshold) {
    this.threshold = threshold;
  }

  @Override
  public boolean shouldLog(int priority) {
    // With android.util.Log levels, a threshold of Log.WARN passes WARN, ERROR and ASSERT.
    return priority >= threshold;
  }
}
