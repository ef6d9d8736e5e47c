/*
 * Logging contract with debug, info, warning and error levels, each offering a plain-message
 * method and a printf-style fmt variant that takes a format and arguments.
 */
package com.meltelio.android.common.utils;

public interface LogInterface {

  public abstract void d(String message);

  public abstract void dfmt(String format, Object... args);

  public abstract void i(String message);

  public abstract void ifmt(String format, Object... args);

  public abstract void w(String message, Throwable tr);

  public abstract void w(String message);

  public abstract void wfmt(String format, Object... args);

  public abstract void e(Throwable tr);

  public abstract void e(Throwable tr, String message);

  public abstract void efmt(Throwable tr, String format, Object... args);

  public abstract void efmt(String format, Object... args);

  /**
   * Reports whether a message at the given priority would be written.
   */
  public abstract boolean shouldLog(int priority);

}
