/*
 * Bundles the five settings used to acquire an event builder into an immutable value, made only
 * through the static factories because the constructor is private.
 */
package com.facebook.analytics2.logger;

/**
 * Configuration of a logged event, used to acquire event builders.
 */
public class Analytics2EventConfig {
  public final String moduleName;
  public final String eventName;
  /**
   * The logger passes this to the sampling policy, which decides whether the event is logged.
   */
  public final boolean isCoreEvent;
  public final EventLogType eventLogType;
  public final boolean deliverImmediately;

  public static Analytics2EventConfig create(
      String moduleName,
      String eventName,
      boolean isCoreEvent,
      EventLogType eventLogType,
      boolean deliverImmediately) {
    return new Analytics2EventConfig(
        moduleName, eventName, isCoreEvent, eventLogType, deliverImmediately);
  }

  public static Analytics2EventConfig createSimple(
      String moduleName,
      String eventName) {
    // Defaults to a non-core CLIENT_EVENT that is not delivered immediately.
    return create(
        moduleName, eventName, false, EventLogType.CLIENT_EVENT, false);
  }

  private Analytics2EventConfig(
      String moduleName,
      String eventName,
      boolean isCoreEvent,
      EventLogType eventLogType,
      boolean deliverImmediately) {
    this.moduleName = moduleName;
    this.eventName = eventName;
    this.isCoreEvent = isCoreEvent;
    this.eventLogType = eventLogType;
    this.deliverImmediately = deliverImmediately;
  }
}
