package com.meltelio.android.common.utils;

import java.util.Random;

import org.joda.time.Duration;

/**
 * Sleeps for a random interval, used to spread out retry attempts.
 */
public class RandomIntervalSleeper implements Sleeper {

    private final long minSleepMs;
    private final long maxSleepMs;
    private final Random random;

    /**
     * Sleeper which sleeps an uniformly distributed interval [minSleepMs,maxSleepMs)
     * when asked.
     */
    public RandomIntervalSleeper(long minSleepMs, long maxSleepMs) {
        this.minSleepMs = minSleepMs;
        this.maxSleepMs = maxSleepMs;
        this.random = new Random();
    }

    public RandomIntervalSleeper(Duration minSleep, Duration maxSleep) {
        this(minSleep.getMillis(), maxSleep.getMillis());
    }

    /**
     * Returns a nonnegative pseudo-random number uniformly distributed between
     * zero (inclusive) and the specified value (exclusive).
     *
     * This follows {@link Random#nextInt(int)} except for the
     * ability to accept `long` inputs.
     */
    private long nextLong(long n) {
        if (n<=0)
            throw new IllegalArgumentException("n must be positive");

        long bits, val;
        do {
            // The shift pair clears the sign bit, giving a non-negative 63-bit value.
            bits = (random.nextLong() << 1) >>> 1;
            val = bits % n;
        } while (bits-val+(n-1) < 0L);
        return val;
    }

    private long getSleepMs() {
        // max must exceed min, or nextLong throws. For example, 100 and 500 give 100 to 499 ms.
        return minSleepMs + nextLong(maxSleepMs - minSleepMs);
    }

    @Override
    public void sleep() {
        try {
            Thread.sleep(getSleepMs());
        } catch (InterruptedException e) {}
    }
}
