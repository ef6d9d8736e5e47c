package com.facebook.analytics;

/**
 * Provides HTTP related constants for analytics requests.
*/
public class HttpConsts {

  /**
   * Name under which analytics log requests are identified; changing it changes how those requests
   * are labelled.
   */
  public static final String ANALYTICS_REQUEST_FRIENDLY_NAME = "sendAnalyticsLog";
}
