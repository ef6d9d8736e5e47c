package com.meltelio.android.common.utils;

/** Utilities for use with {@link Runnable}s. */
public class RunnableUtils {

  /**
   * Returns a runnable which does absolutely nothing. Useful for places where a library or API
   * exposes a callback interface but you're only using a subset of the functionality.
   */
  public static Runnable emptyRunnable() {
    // A new instance is made on every call.
    return new Runnable() {
      @Override
      public void run() {}
    };
  }
}
