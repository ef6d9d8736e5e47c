package com.meltelio.analytics;

import java.util.Map;

/**
 * Records named analytics events, with or without extra values.
 */
public interface EventerInterface {
    /**
     * Records the event with no extra values.
     */
    void addEvent(String eventId);

    /**
     * Records the event with extra values, keyed by name.
     */
    void addEvent(String eventId, Map<String, ?> params);
}
