/*
 * Receives module changes as source and destination tags, either possibly null.
 */
package com.facebook.analytics.tagging;

import java.util.Map;

public interface NavigationEventListener {

  public void onNavigationEvent(String from, String to, Map<String, ?> extraData);
}
