package com.facebook.prefs.shared.internal.config;

/**
 * Static sp keys frequently need initialization (sometimes asynchronously).  This interface
 * allows other applications to define custom initializers.
 */
public interface FbSharedPreferencesInitializer {

  /** Performs initialization necessary for other FbSharedPreferences callers. */
  void init();

}
