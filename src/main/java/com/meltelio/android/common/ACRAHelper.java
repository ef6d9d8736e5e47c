/*
 * Holds process-wide crash reporting state. init sets up ACRA and tags reports with the app id and
 * name, while allowNoCrashReporting marks setup as done without creating a reporter.
 * verifyInitialized throws IllegalStateException until one of them has run. updatePublicId later
 * adds the client's public id, and does nothing when no reporter exists.
 */
package com.meltelio.android.common;

import android.app.Application;

import com.facebook.acra.ACRA;
import com.facebook.acra.ErrorReporter;
import com.facebook.common.errorreporting.FbCrashReporter;
import com.google.common.base.Preconditions;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.storage.CommonSettings;

public class ACRAHelper {
    private static ErrorReporter reporter;
    private static boolean initialized = false;

    public static void verifyInitialized() {
        Preconditions.checkState(initialized, "ACRA crash reporting not initialized");
    }

    public static void allowNoCrashReporting() {
        initialized = true;
    }

    public static void init(Application app, boolean isInternal, String fbAppId, String appName) {
        reporter = ACRA.init(
                new FbCrashReporter(app),
                FbCrashReporter.getErrorUploadURI(fbAppId).toString(),
                isInternal);
        reporter.putCustomData("fb_app_id", fbAppId);
        reporter.putCustomData("app", appName);
        initialized = true;
    }

    public static void updatePublicId() {
        if (reporter != null) {
            // Needs the Dagger graph to be set already, otherwise graph() throws.
            ClientIdentity identity =
                    DaggerInjector.graph().get(CommonSettings.class).identity().get();
            reporter.putCustomData("meltelio_pid", identity.publicId);
        }
    }

}
