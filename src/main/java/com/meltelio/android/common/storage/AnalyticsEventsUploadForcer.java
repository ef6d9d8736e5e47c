/*
 * Contract for asking that collected analytics events be uploaded right away.
 */
package com.meltelio.android.common.storage;

public interface AnalyticsEventsUploadForcer {
    void triggerUpload();
}
