package com.meltelio.android.common.storage;

import android.os.SystemClock;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;
import com.meltelio.android.common.utils.EventsFilter;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.storage.EventBaseTable;
import com.meltelio.android.common.utils.GsonUtils;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.Instant;

/**
 * This class wraps the AnalyticsTable to record 'events' which occurred in the app.
 */
@Singleton
public class Eventer extends BaseEventer {
  /**
   * These settings change too often to log; addSettingsEvent drops them silently.
   */
  private static final ImmutableSet<String> SPAMMY_SETTINGS_NAMES = ImmutableSet.of(
      "client.sync.last_sync_time"
  );
  private final AnalyticsTable analyticsTable;
  private final EventsFilter eventsFilter;
  private final Gson gson;
  private final boolean lowResourceModeExperiment;

  @Inject
  public Eventer(AnalyticsTable analyticsTable,
                 EventsFilter eventsFilter,
                 Gson gson,
                 CommonSettings commonSettings) {
    this.analyticsTable = analyticsTable;
    this.eventsFilter = eventsFilter;
    this.gson = gson;
    // The flag is read once at construction, and this class is a singleton. A later change to the
    // setting takes effect only in a new instance.
    lowResourceModeExperiment = commonSettings.lowResourcesModeExperiment().get();
  }

  /**
   * An on-change listener for settings updates throughout the app, to save changes to
   * the event database.
   * <p/>
   * Do NOT call this on every update of every setting, (use instead with caution
   * and only on a few well-chosen settings value you are interested in knowing about,
   * and expect not to change too often)
   *
   * @param name the name of the setting
   * @param val  the current value of the setting
   */
  public void addSettingsEvent(String name, String val) {
    // In low-resource mode every event is dropped, not just settings events.
    if(lowResourceModeExperiment || SPAMMY_SETTINGS_NAMES.contains(name)) {
      return;
    }
    addEvent("auto_settings", ImmutableMap.of("new_value", val, "name", name));
  }

  /**
   * Add the event - should include enough information for our data-scientists to figure out
   * patterns of user behavior.
   *
   * @param name   Name of the event
   * @param extras Extra values for this particular event, stored serialized as JSON
   */
  @Override
  public void addEvent(final String name, Map<String, ?> extras) {
    // The wall-clock instant and the monotonic elapsed time are both stored. Elapsed realtime
    // survives clock changes but resets on reboot.
    addEventToTable(name, Instant.now(), SystemClock.elapsedRealtime(), extras);
  }

  /**
   * Add the event - should include enough information for our data-scientists to figure out
   * patterns of user behavior.
   *
   * @param name      Name of the event
   * @param timestamp The explicit timestamp for the event
   * @param extras    Extra values for this particular event, stored serialized as JSON
   */
  public void addEventWithExplicitTimestamp(String name, Instant timestamp,
                                       Map<String, ?> extras) {
    // Only the wall-clock time is explicit. Elapsed realtime is still the current value, so the
    // two may describe different moments.
    addEventToTable(name, timestamp, SystemClock.elapsedRealtime(), extras);
  }

  private void addEventToTable(String name, Instant timestamp, long elapsedRealtime,
                               Map<String, ?> extras) {
    if(lowResourceModeExperiment) {
      return;
    }
    // A null extras map throws NullPointerException here, even for events the filter would skip.
    Preconditions.checkNotNull(extras);
    // Extras must not contain an "id" key
    Preconditions.checkArgument( !extras.containsKey("id"));

    // Filtered events are neither stored nor logged.
    if (!eventsFilter.shouldSkip(name, extras)) {
      analyticsTable.addEvent(new EventBaseTable.EventFields(
          timestamp,
          elapsedRealtime,
          name,
          gson.toJson(extras)
      ));

      // The extras are serialised a second time just for the debug log.
      Logger.dfmt("name=%s, extras=%s", name, gson.toJson(extras));
    }
  }

  /**
   * Passing this method extras formatted as json object string, parses the extras field into a Map.
   */
  public Map<String, ?> jsonObjectStringToMap(String jsonObjectString) {
    return GsonUtils.jsonObjectStringToMap(gson, jsonObjectString);
  }

  public static void placeholder(Object... args) {}

}
