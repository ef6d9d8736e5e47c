/*
 * Gives each registered URI pattern a fresh integer code from a counter and registers the pattern
 * with an Android UriMatcher under that code. It keeps a map from code to table, so matching a URI
 * asks the UriMatcher for the code and then looks that code up in the map. Tables therefore must
 * be added through addURI before match or matchOrThrow can return them.
 */
package com.facebook.database.provider;

import android.content.UriMatcher;
import android.net.Uri;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * ContentProvider implementations often define a long list of tables. TableMatcher is used
 * to map a URI to the table that handles it.
 */
public class TableMatcher {

  private final UriMatcher mUriMatcher;
  private final Map<Integer, ContentProviderTable> mTables;
  /**
   * Codes start at 1 and only grow, so no code can equal UriMatcher.NO_MATCH (-1).
   */
  private int nextCode = 1;

  public TableMatcher() {
    this.mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    this.mTables = Maps.newHashMap();
  }

  public TableMatcher(ContentProviderTable rootTable) {
    int rootCode = nextCode;
    nextCode++;
    // The root table takes code 1 as the UriMatcher's root code, which the matcher returns when a
    // URI stops at its root node.
    this.mUriMatcher = new UriMatcher(rootCode);
    this.mTables = Maps.newHashMap();
    this.mTables.put(rootCode, rootTable);
  }

  public void addURI(String authority, String uri, ContentProviderTable table) {
    int code = nextCode;
    nextCode++;
    this.mUriMatcher.addURI(authority, uri, code);
    this.mTables.put(code, table);
  }

  public ContentProviderTable match(Uri uri) {
    int code = this.mUriMatcher.match(uri);
    // With no root table, an unmatched URI yields NO_MATCH, which has no map entry, so this
    // returns null.
    return this.mTables.get(code);
  }

  public ContentProviderTable matchOrThrow(Uri uri) {
    int code = this.mUriMatcher.match(uri);
    if (code == UriMatcher.NO_MATCH) {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }

    ContentProviderTable contentProviderTable = this.mTables.get(code);
    // Reached only if a null table was registered for the matched code.
    if (contentProviderTable == null) {
      throw new IllegalStateException("Table is null?");
    }

    return contentProviderTable;
  }
}
