package com.facebook.common.errorreporting;

import android.app.Application;
import android.net.Uri;

/**
 * Stand-in for the maker's crash-report sender (no registry serves it): it names where reports of
 * an app would go and sends nothing.
 */
public class FbCrashReporter {
    private final Application application;

    public FbCrashReporter(Application application) {
        this.application = application;
    }

    public static Uri getErrorUploadURI(String appId) {
        return new Uri.Builder().scheme("crash-reports").authority("local").appendQueryParameter("app_id", appId).build();
    }
}
