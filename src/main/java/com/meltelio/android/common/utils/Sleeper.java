/*
 * Abstracts a blocking pause so retry code can swap in its own timing.
 */
package com.meltelio.android.common.utils;

public interface Sleeper {
    public void sleep();
}
