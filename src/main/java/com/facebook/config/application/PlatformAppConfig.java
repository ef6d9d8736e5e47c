package com.facebook.config.application;

/**
 * Retrieved by injector from a particular {@link FbAppType}.
 */
public interface PlatformAppConfig {
  /**
   * Supplied by the bound FbAppType.
   */
  String getAppId();
  String getAppSecret();
  String getApiKey();
}
