package com.facebook.analytics2.logger;

/**
 * Interface for providing details about the app.
 */
public interface AppInfoProvider {
  /**
   * Returns the app ID.
   */
  String getAppId();

  /**
   * Numeric version code, separate from the version string below.
   */
  int getAppVersionCode();
  String getAppVersion();
}
