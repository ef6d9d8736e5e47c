/*
 * Classifies the device's current default connection as Wi-Fi, mobile or unknown through the
 * system ConnectivityManager.
 */
package com.meltelio.android.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.base.Optional;

public class NetworkUtils {
    public static NetworkType getNetworkType(Context context) {
        Optional<NetworkInfo> activeNetworkInfo = getActiveNetworkInfo(context);
        // No active network, or any other type such as ethernet, yields UNKNOWN.
        return !activeNetworkInfo.isPresent() ? NetworkType.UNKNOWN : activeNetworkInfo.get().getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : activeNetworkInfo.get().getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.MOBILE : NetworkType.UNKNOWN;
    }

    /**
     * ConnectivityManager returns null when no network is active, so the Optional is absent in
     * that case and getNetworkType maps it to UNKNOWN.
     */
    public static Optional<NetworkInfo> getActiveNetworkInfo(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return Optional.fromNullable(connectivityManager.getActiveNetworkInfo());
    }
}
