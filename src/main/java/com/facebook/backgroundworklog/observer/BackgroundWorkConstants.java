package com.facebook.backgroundworklog.observer;

public final class BackgroundWorkConstants {
  /**
   * Key passed as observerKey to startObserving for marker configuration.
   */
  public static final int MARKER_CONFIGS = 1;

  private BackgroundWorkConstants() {}
}
