package com.meltelio.dataplan;

/**
 * How the usage of the current cycle stands against the plan's cap, from below both thresholds
 * to at or over the cap.
 */
public enum DataPlanOverflowStatus {
    /**
     * Constants are ordered from least to most usage against the cap.
     */
    Safe,
    Warning,
    Danger,
    Exceeded
}
