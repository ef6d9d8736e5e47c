package com.meltelio.utils;

/**
 * What the analytics logger needs to know of the app it runs in.
 */
public interface MeltelioAppConsts {
  /** Tags every event the app's eventer logs. */
  String getModuleNameForAnalytics();

  String getFbAppId();
}
