/*
 * Logs named events through an Analytics2Logger, caching one simple event config per name under
 * the tag given at construction. Each extra value is turned into JSON with Gson before it is
 * attached, and nothing is added or logged when the builder reports the event as not sampled.
 */
package com.meltelio.analytics;

import com.facebook.analytics2.logger.Analytics2EventConfig;
import com.facebook.analytics2.logger.Analytics2Logger;
import com.facebook.analytics2.logger.EventBuilder;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import java.util.Map;

public class Analytics2LoggerEventer implements EventerInterface {

  private final Map<String, Analytics2EventConfig> mEventNameToConfig = Maps.newConcurrentMap();
  private final Analytics2Logger mAnalytics2Logger;
  private final Gson mGson;
  private final String mTag;

  public Analytics2LoggerEventer(String tag, Analytics2Logger analytics2Logger, Gson gson) {
    mTag = tag;
    mAnalytics2Logger = analytics2Logger;
    mGson = gson;
  }

  @Override
  public void addEvent(String name) {
    addEvent(name, null);
  }

  @Override
  public void addEvent(String name, Map<String, ?> extra) {
    // Check-then-put on a concurrent map: two threads may both create a config for a new name, and
    // the later put simply replaces the earlier one.
    Analytics2EventConfig config = mEventNameToConfig.get(name);
    if (config == null) {
      config = Analytics2EventConfig.createSimple(mTag, name);
      mEventNameToConfig.put(name, config);
    }

    EventBuilder eventBuilder = mAnalytics2Logger.acquireEventBuilder(config);
    if (eventBuilder.isSampled()) {
      if (extra != null) {
        for (Map.Entry<String, ?> entry : extra.entrySet()) {
          eventBuilder.addExtra(entry.getKey(), mGson.toJson(entry.getValue()));
        }
      }
      eventBuilder.logAndRelease();
    }
  }
}
