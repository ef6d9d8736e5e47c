package com.splunk.mint;

import android.content.Context;

/**
 * Stand-in for the crash-analytics SDK (served by no registry here): it keeps the session's user
 * and the exceptions it is handed in memory and sends nothing.
 */
public class Mint {
    private static String apiKey;
    private static String userIdentifier;
    private static int loggedExceptions;

    public static synchronized void initAndStartSession(Context context, String key) {
        apiKey = key;
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    /**
     * Only counted; the SDK reports the exception.
     */
    public static synchronized void logException(Exception e) {
        loggedExceptions++;
    }
}
