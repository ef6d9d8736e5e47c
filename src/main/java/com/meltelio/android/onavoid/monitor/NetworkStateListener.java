/*
 * Callbacks for gaining or losing a Wi-Fi or mobile data connection.
 */
package com.meltelio.android.onavoid.monitor;

public interface NetworkStateListener {
    void onConnectedToWifi();

    void onNotConnectedToWifi();

    void onConnectedToMobile();

    void onNotConnectedToMobile();
}
