package com.meltelio.android.common.utils;

/**
 * Writes nothing.
 */
public class AlwaysOffLog extends BaseLog {
  /**
   * Stateless, so this one shared instance serves every caller.
   */
  public static final AlwaysOffLog INSTANCE = new AlwaysOffLog();

  private AlwaysOffLog() {
  }

  @Override
  public boolean shouldLog(int priority) {
    return false;
  }
}
