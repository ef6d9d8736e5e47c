package com.facebook.analytics2.logger;

/**
 * Policy which always allows events to be logged.
 */
public class AlwaysOnSamplingPolicy implements SamplingPolicy {
  @Override
  public boolean shouldLog(String eventName, boolean isCoreEvent) {
    return true;
  }
}
