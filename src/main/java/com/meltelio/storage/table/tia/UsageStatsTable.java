package com.meltelio.storage.table.tia;

import android.content.Context;

import com.meltelio.android.common.utils.DbRetryUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Time in each app as the system's usage stats report it, kept like TimeInAppAggregateTable.
 */
@Singleton
public class UsageStatsTable extends TimeInAppAggregateTable {
    @Inject
    public UsageStatsTable(Context context, DbRetryUtil dbRetryUtil) {
        super(context, dbRetryUtil, "usage_stats");
    }
}
