/*
 * Kinds of active connection; UNKNOWN covers no connection and any other type.
 */
package com.meltelio.android.common.network;

public enum NetworkType {
    MOBILE, WIFI, UNKNOWN;
}
