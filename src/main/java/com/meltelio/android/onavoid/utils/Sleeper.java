package com.meltelio.android.onavoid.utils;

public interface Sleeper {
    /**
     * Blocks for an implementation-defined interval.
     */
    public void sleep();
}
