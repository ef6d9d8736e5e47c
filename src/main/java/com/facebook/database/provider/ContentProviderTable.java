/*
 * Declares the operations one content provider table handles: query with or without a limit
 * string, insert returning a Uri, and delete and update returning an int count. TableMatcher maps
 * incoming URIs to implementations of this interface.
 */
package com.facebook.database.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public interface ContentProviderTable {

  public Cursor doQuery(
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder,
      String limit);

  public Cursor doQuery(
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder);

  public Uri doInsert(Uri uri, ContentValues values);

  public int doDelete(Uri uri, String selection, String[] selectionArgs);

  public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
