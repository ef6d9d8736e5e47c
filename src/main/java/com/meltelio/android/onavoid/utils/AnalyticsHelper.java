/*
 * Routes callers in this package to the shared analytics object through one entry point.
 */
package com.meltelio.android.onavoid.utils;

import android.content.Context;

import com.meltelio.android.common.utils.AnalyticsUtils;

// Provides the app's {@link AnalyticsUtils} instance.
public class AnalyticsHelper {
    public static AnalyticsUtils getInstance(Context context) {
        return AnalyticsUtils.getInstance(context);
    }
}
