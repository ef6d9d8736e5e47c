/*
 * Implements both addEvent overloads as no-ops, discarding every event id and parameter map.
 */
package com.meltelio.analytics;

import java.util.Map;

public class EmptyEventer implements EventerInterface {
    @Override
    public void addEvent(String eventId) {    }

    @Override
    public void addEvent(String eventId, Map<String,?> params) {
    }
}
