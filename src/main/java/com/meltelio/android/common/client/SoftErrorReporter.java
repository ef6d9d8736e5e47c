/*
 * Records handled errors as "meltelio_soft_error" events on the injected EagerEventer. Each event
 * carries the error type, the throwable's toString, its full stack trace text and an optional
 * message.
 */
package com.meltelio.android.common.client;

import android.util.Log;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.storage.EagerEventer;

import javax.inject.Inject;

/**
 * Report a "soft error" or a handled exception.
 */
public class SoftErrorReporter {

    private final EagerEventer eagerEventer;

    @Inject
    public SoftErrorReporter(EagerEventer eagerEventer) {
        this.eagerEventer = eagerEventer;
    }

    public enum ErrorType { MarauderUploadFailed, SystemTrafficMonitorFailed, ActiveCategoriesReportFailed }

    public void reportSoftError(ErrorType errorType, Throwable t) {
        // The two-argument form records an empty message.
        reportSoftError(errorType, t, "");
    }

    public void reportSoftError(ErrorType errorType, Throwable t, String message) {
        // ImmutableMap rejects null values, so the error type and message must be non-null, and t
        // is dereferenced directly.
        eagerEventer.addEvent("meltelio_soft_error", ImmutableMap.<String, Object>of(
                "error_type", errorType,
                "exception", t.toString(),
                "stack_trace", Log.getStackTraceString(t),
                "message", message
        ));
    }

}
