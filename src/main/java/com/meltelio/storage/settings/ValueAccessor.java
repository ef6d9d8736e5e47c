package com.meltelio.storage.settings;

import android.content.SharedPreferences;

/**
 * Reads and writes one type of value under a SharedPreferences key.
 */
public interface ValueAccessor<T> {
  public T get(SharedPreferences preference, String key);

  public void set(SharedPreferences.Editor editor, String key, T value);

  /** Whether writing value would change what is stored. */
  public boolean shouldSet(SharedPreferences preference, String key, T value);
}
