/*
 * Upload trigger that asks TableSyncSchedulerService to sync the injected analytics table
 * immediately, using the injected Context.
 */
package com.meltelio.android.onavoid.storage;

import android.content.Context;

import com.meltelio.android.common.storage.AnalyticsEventsUploadForcer;
import com.meltelio.android.common.storage.AnalyticsTable;
import com.meltelio.android.onavoid.service.TableSyncSchedulerService;

import javax.inject.Inject;

public class CountAnalyticsEventsUploadForcer implements AnalyticsEventsUploadForcer {
    private final Context context;
    private final AnalyticsTable analyticsTable;

    @Inject
    public CountAnalyticsEventsUploadForcer(Context context, AnalyticsTable analyticsTable) {
        super();
        this.context = context;
        this.analyticsTable = analyticsTable;
    }

    @Override
    public void triggerUpload() {
        // Each call requests a sync at once; nothing here throttles, counts or merges repeated
        // triggers.
        TableSyncSchedulerService.syncSpecificTableNow(context, analyticsTable);
    }
}
