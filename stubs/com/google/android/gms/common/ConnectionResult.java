package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services is served only from Google's
 * own repository): the status codes the code compares with.
 */
public class ConnectionResult {
    /**
     * Only two of the library's many codes.
     */
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
