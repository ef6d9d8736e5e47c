package com.facebook.common.time;

/**
 * Stand-in for the maker's clock type (no registry serves it): a clock that never goes back.
 */
public interface MonotonicClock {
    /** Milliseconds from some fixed point in the past. */
    long now();
}
