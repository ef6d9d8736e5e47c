package com.meltelio.android.common.utils;

import android.util.Log;

import com.meltelio.android.common.VersionInfo;

/**
 * Class to wrap logging statements so we can turn them on and off without editing the code. If we
 * ever introduce heavy duty logging to the app this can be the place to turn it off completely.
 */
public class Logger {

  /**
   * Compile-time constant, so any branch guarded by it is dropped from release builds.
   */
  public static final boolean SHOULD_LOG = VersionInfo.DEBUG_VERSION;

  public static final boolean SHOULD_LOG_DEBUG = SHOULD_LOG;

  public static final LogInterface WARNINGS_LOG =
      SHOULD_LOG ? new ThresholdLog(Log.WARN) : AlwaysOffLog.INSTANCE;

  // Logs at info level and above.
  public static final LogInterface INFO_LOG =
      SHOULD_LOG ? new ThresholdLog(Log.INFO) : AlwaysOffLog.INSTANCE;

  /** Normal logging that should be used in most cases. */
  public static final LogInterface NORMAL_LOG =
      SHOULD_LOG_DEBUG ? AlwaysOnLog.INSTANCE : SHOULD_LOG ? INFO_LOG : AlwaysOffLog.INSTANCE;

  /** Network traffic logging; turning it on requires re-compilation (static final). */
  public static final boolean SHOULD_DUMP_NETWORK_LOGS = false;

  public static void d(String message) {
    NORMAL_LOG.d(message);
  }

  public static void dfmt(String format, Object... args) {
    NORMAL_LOG.dfmt(format, args);
  }

  public static void i(String message) {
    NORMAL_LOG.i(message);
  }

  public static void ifmt(String format, Object... args) {
    NORMAL_LOG.ifmt(format, args);
  }

  public static void w(String message, Throwable tr) {
    NORMAL_LOG.w(message, tr);
  }

  public static void w(String message) {
    NORMAL_LOG.w(message);
  }

  public static void wfmt(String message, Object... args) {
    NORMAL_LOG.wfmt(message, args);
  }

  public static void e(Exception e) {
    NORMAL_LOG.e(e);
  }

  public static void e(Throwable tr, String message) {
    NORMAL_LOG.e(tr, message);
  }

  public static void efmt(Throwable tr, String format, Object... args) {
    NORMAL_LOG.efmt(tr, format, args);
  }

  public static void efmt(String format, Object... args) {
    NORMAL_LOG.efmt(format, args);
  }

}
