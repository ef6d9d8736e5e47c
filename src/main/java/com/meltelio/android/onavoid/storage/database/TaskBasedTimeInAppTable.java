/*
 * Injectable TimeInAppTable subclass whose only change is the table name "time_in_app";
 * construction and all other behaviour come from TimeInAppTable.
 */
package com.meltelio.android.onavoid.storage.database;

import android.content.Context;

import com.google.gson.Gson;
import com.meltelio.android.common.DatabaseWrapper;
import com.meltelio.android.common.utils.DbRetryUtil;

import javax.inject.Inject;

public class TaskBasedTimeInAppTable extends TimeInAppTable {
    @Inject
    public TaskBasedTimeInAppTable(Context context,
                                   DatabaseWrapper wrapper,
                                   Gson gson,
                                   DbRetryUtil dbRetryUtil) {
        super(context, wrapper, gson, dbRetryUtil);
    }

    @Override
    public String getTableName() {
        return "time_in_app";
    }
}
