package com.meltelio.android.common;

import com.google.common.base.Stopwatch;

import java.util.concurrent.TimeUnit;

import org.joda.time.Duration;
import org.joda.time.Instant;

/**
 * launched() records the launch moment and starts a stopwatch. when() then returns that instant,
 * and elapsed() returns the milliseconds since then as a Joda Duration.
 */
public class AppLaunchTiming {

    private static Instant when;

    private static Stopwatch stopwatch;

    public static boolean reachedMain = false;

    public static void launched() {
        when = Instant.now();
        stopwatch = Stopwatch.createStarted();
    }

    public static Instant when() { return when; }

    /**
     * Throws NullPointerException if launched() has not run.
     */
    public static Duration elapsed() {
        return Duration.millis(stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }
}
