package com.meltelio.marauder;

import com.google.common.collect.ImmutableMap;

/**
 * An experiment exposure: only the experiment's name and the time are sent.
 */
public class MarauderExperimentEvent extends MarauderEvent {
    public final String experimentName;

    public MarauderExperimentEvent(String experimentName, long time) {
        // The event is named after the experiment, and its extra map is empty, so it serializes as
        // {}.
        super(experimentName, time, ImmutableMap.<String, Object>of());
        this.experimentName = experimentName;
    }
}
