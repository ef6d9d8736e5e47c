package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil: this host has no Play services, so
 * it always answers SERVICE_MISSING.
 */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Fixed; the library checks the device.
        return ConnectionResult.SERVICE_MISSING;
    }
}
