package com.meltelio.android.common.utils;

/**
 * The retry policy for tables that are built outside the Dagger graph.
 */
public class DbRetryUtilLegacy {
  /**
   * One instance shared by all such tables.
   */
  private static final DbRetryUtil INSTANCE = new DbRetryUtil();

  public static DbRetryUtil getInstance() {
    return INSTANCE;
  }
}
