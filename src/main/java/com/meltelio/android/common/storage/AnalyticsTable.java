package com.meltelio.android.common.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.meltelio.android.common.DatabaseWrapper;
import com.meltelio.android.common.utils.DbRetryUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's events, kept in the shared database until they are synced.
 */
@Singleton
public class AnalyticsTable extends EventBaseTable {
  @Inject
  public AnalyticsTable(Context context, DatabaseWrapper database, Gson gson,
                        DbRetryUtil dbRetryUtil) {
    super(context, database, gson, dbRetryUtil);
  }

  @Override
  public String getTableName() {
    // Rows live in the shared database under this name, so renaming it leaves stored unsynced rows
    // in the old table.
    return "analytics";
  }
}
