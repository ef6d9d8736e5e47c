package com.meltelio.android.common.bugreporter.http;

/**
 * Modes in which a multipart entity may be serialized.
 */
public enum HttpMultipartMode {

    STRICT,

    BROWSER_COMPATIBLE;
}
