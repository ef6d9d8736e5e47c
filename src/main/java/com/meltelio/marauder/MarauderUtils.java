package com.meltelio.marauder;

import java.util.Locale;

public class MarauderUtils {
    /**
     * Seconds and milliseconds since the epoch, e.g. 1500 ms gives "1.500".
     */
    public static String millisToTimeString(long millis) {
        // %03d pads the milliseconds, so 5 ms gives "0.005".
        return String.format(Locale.ENGLISH, "%d.%03d", millis / 1000, millis % 1000);
    }
}
