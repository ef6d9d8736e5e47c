package com.meltelio.android.common.utils;

/**
 * Writes every priority.
 */
public class AlwaysOnLog extends BaseLog {
  /**
   * Stateless, so this one shared instance serves every caller.
   */
  public static final AlwaysOnLog INSTANCE = new AlwaysOnLog();

  private AlwaysOnLog() {
  }

  @Override
  public boolean shouldLog(int priority) {
    return true;
  }
}
