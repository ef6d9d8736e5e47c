package com.facebook.prefs.shared;

/**
 * Interface for setting up both client and writer of preferences.
 */
public interface FbSharedPreferencesConfig {
  /** Performs all necessary steps for setting up a given side of the preferences usage. */
  void init();

  /**
   * Delay before writes are flushed; zero means no delay.
   */
  long getWriteDelay();
}
