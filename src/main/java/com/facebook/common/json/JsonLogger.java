package com.facebook.common.json;

/**
 * Interface that identifies the errors and their contexts happening in json mapper object
 */
public interface JsonLogger {

  /**
   * Type of events
   */
  public enum Event {
    /**
     * Raised while writing objects out as JSON.
     */
    SERIALIZATION,
    /**
     * Raised while reading JSON into objects.
     */
    DESERIALIZATION
  }

  /**
   * Log the json event with the specified debug data
   */
  public void log(Event eventType, String dataType, Object data);

}
