/*
 * Base table whose every operation throws UnsupportedOperationException, so a subclass overrides
 * only the operations it supports. The five-argument query forwards to the six-argument one with a
 * null limit, so overriding just the six-argument query makes both query overloads work.
 */
package com.facebook.database.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class AbstractContentProviderTable implements ContentProviderTable {

  public Cursor doQuery(
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder,
      String limit) {
    throw new UnsupportedOperationException();
  }

  public Cursor doQuery(
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    return doQuery(uri, projection, selection, selectionArgs, sortOrder, null);
  }

  public Uri doInsert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException();
  }

  public int doDelete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

}
