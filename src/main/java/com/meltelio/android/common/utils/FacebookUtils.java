/*
 * Reads an attribution id from the single "aid" column of an external content provider and returns
 * it as an Optional. Every failure path ends as absent: a null or empty cursor, a null value, or
 * any exception. The missing-row and exception cases are also logged.
 */
package com.meltelio.android.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.common.base.Optional;
import com.google.common.io.Closer;

import javax.inject.Inject;

public class FacebookUtils {

  private static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

  @Inject
  public FacebookUtils(Context context) {
    this.context = context;
  }

  private Context context;

  public Optional<String> getAttributionId() {
    try {
      // The inner try lets Closer close the cursor and rethrow; the outer catch turns any
      // exception, including one raised while closing, into absent.
      final Closer closer = Closer.create();
      try {
        final Cursor cursor = closer.register(context.getContentResolver().query(ATTRIBUTION_ID_CONTENT_URI, new String[]{"aid"}, null, null, null));
        if (cursor != null && cursor.moveToFirst()) {
          String id = cursor.getString(cursor.getColumnIndex("aid"));
          return Optional.fromNullable(id);
        } else {
          Logger.w("No Facebook attribution ID found.");
          return Optional.absent();
        }
      } catch (Throwable t) {
        throw closer.rethrow(t);
      } finally {
        closer.close();
      }
    } catch (Exception e) {
      Logger.e(e, "getAttributionId() failed");
      return Optional.absent();
    }
  }
}
