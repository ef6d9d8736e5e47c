package com.facebook.analytics2.logger;

/**
 * Stand-in for the maker's analytics sampling policy (no registry serves it): whether an event is
 * to be logged.
 */
public interface SamplingPolicy {
    boolean shouldLog(String eventName, boolean isCoreEvent);
}
