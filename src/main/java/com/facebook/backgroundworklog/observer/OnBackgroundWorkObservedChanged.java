package com.facebook.backgroundworklog.observer;

/**
 * Callback fired when an observer's enabled state may have changed; it carries no new value, so
 * receivers query isEnabled again.
 */
public interface OnBackgroundWorkObservedChanged {
  void onChanged();
}
