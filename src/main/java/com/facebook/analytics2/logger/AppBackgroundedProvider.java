package com.facebook.analytics2.logger;

/**
 * Provides information about whether the app is currently backgrounded
 */
public interface AppBackgroundedProvider {
  /**
   * True when the app is backgrounded.
   */
  boolean get();
}
