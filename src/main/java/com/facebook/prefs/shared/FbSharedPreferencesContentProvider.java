/*
 * Serves the cached preferences as a content provider and takes writes to them. A query returns
 * either the key names alone or key/value rows for requested keys or for every key. Inserts and
 * deletes are not applied at once. They are staged in per-thread collections, and only a batch
 * apply commits them to the cache together and then clears them. onInitialize must run first,
 * because it fetches the contract and cache and waits until the cache is ready.
 */
package com.facebook.prefs.shared;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.facebook.content.SecureContentProvider;
import com.facebook.debug.tracer.Tracer;
import com.facebook.inject.FbInjector;
import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Writes to shared preferences.
 */
public class FbSharedPreferencesContentProvider extends SecureContentProvider {

  private FbSharedPreferencesCache mCache;
  private FbSharedPreferencesContract mContract;

  /**
   * Each thread gets its own staged-insert map on first use, so batches running on different
   * threads never mix their changes. Anything staged outside a batch waits for that thread's next
   * batch.
   */
  private final ThreadLocal<Map<PrefKey, Object>> mChanges =
      new ThreadLocal<Map<PrefKey, Object>>() {
        @Override
        protected Map<PrefKey, Object> initialValue() {
          return new HashMap<PrefKey, Object>();
        }
      };

  /**
   * Staged deletions, kept per thread in the same way as the staged inserts.
   */
  private final ThreadLocal<Set<PrefKey>> mRemovedPreferences =
      new ThreadLocal<Set<PrefKey>>() {
    @Override
    protected Set<PrefKey> initialValue() {
      return new HashSet<PrefKey>();
    }
  };

  @Override
  protected Cursor doQuery(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    Tracer.startTracer("FbSharedPreferencesContentProvider.doQuery");
    try {
      // Only the keys URI is handled specially; any other URI is answered as a preferences query.
      if (mContract.getKeysContentUri().equals(uri)) {
        return queryPreferencesKeys();
      }

      return queryPreferences(selectionArgs);
    } finally {
      Tracer.stopTracer();
    }
  }

  private Cursor queryPreferences(String[] selectionArgs) {
    final MatrixCursor cursor =
        new MatrixCursor(FbSharedPreferencesContract.PreferencesTable.DEFAULT_COLUMNS);
    addPreferencesToCursor(cursor, selectionArgs);
    return cursor;
  }

  private void addPreferencesToCursor(MatrixCursor cursor, String[] selectionArgs) {
    // Null selectionArgs returns every cached preference. Otherwise there is one row per requested
    // key, including keys that are not cached, whose value is passed to the row as null.
    if (null == selectionArgs) {
      for (PrefKey prefKey : mCache.getPrefKeys()) {
        FbSharedPreferencesContract.addToMatrixCursor(cursor, prefKey, mCache.get(prefKey));
      }
    } else {
      for (String key : selectionArgs) {
        PrefKey prefKey = new PrefKey(key);
        Object value = mCache.get(prefKey);
        FbSharedPreferencesContract.addToMatrixCursor(cursor, prefKey, value);
      }
    }
  }

  /**
   * Builds a cursor with a single column of key names.
   */
  private Cursor queryPreferencesKeys() {
    final MatrixCursor cursor = new MatrixCursor(
        new String[] {FbSharedPreferencesContract.PreferencesTable.Columns.PROP_KEY.getName()});
    addPreferencesKeysToCursor(cursor);
    return cursor;
  }

  private void addPreferencesKeysToCursor(MatrixCursor cursor) {
    for (PrefKey prefKey : mCache.getPrefKeys()) {
      // Skip entries that have no key or no value.
      if (prefKey == null || prefKey.getKey() == null || mCache.get(prefKey) == null) {
        continue;
      }
      cursor.addRow(new Object[] {prefKey.getKey()});
    }
  }

  @Override
  protected String doGetType(Uri uri) {
    // No MIME type is reported for any URI.
    return null;
  }

  @Override
  protected synchronized Uri doInsert(Uri uri, ContentValues values) {
    Tracer.startTracer("FbSharedPreferencesContentProvider.doInsert");
    try {
      String key = FbSharedPreferencesContract.getPreferenceKey(values);
      Object value = FbSharedPreferencesContract.getPreferenceValue(values);

      // An insert that is missing its key or value is dropped without notice, and the caller gets
      // Uri.EMPTY either way.
      if (null == key || null == value) {
        return Uri.EMPTY;
      }

      // A later insert for the same key in the same batch overwrites the earlier staged value.
      mChanges.get().put(new PrefKey(key), value);
      return Uri.EMPTY;
    } finally {
      Tracer.stopTracer();
    }
  }

  @Override
  protected synchronized int doDelete(Uri uri, String selection, String[] selectionArgs) {
    Tracer.startTracer("FbSharedPreferencesContentProvider.doDelete");
    try {
      // While delete usually takes a selection, we only support selectionArgs here.
      if (null == selectionArgs) {
        return 0;
      }

      Set<PrefKey> removedPrefs = mRemovedPreferences.get();
      for (String selectionArg : selectionArgs) {
        if (selectionArg == null) {
          continue;
        }

        final PrefKey prefKey = new PrefKey(selectionArg);
        removedPrefs.add(prefKey);
      }

      // The count is the number of arguments given, including any null ones that were skipped. For
      // example, {"a", null} returns 2 but stages only "a".
      return selectionArgs.length;
    } finally {
      Tracer.stopTracer();
    }
  }

  @Override
  protected synchronized int doUpdate(
      Uri uri,
      ContentValues values,
      String selection,
      String[] selectionArgs) {
    // Updates are rejected; writes must use insert and delete.
    throw new IllegalArgumentException("Update not supported");
  }

  @Override
  protected ContentProviderResult[] doApplyBatch(ArrayList<ContentProviderOperation> operations)
      throws OperationApplicationException {
    try {
      Tracer.startTracer("FbSharedPreferencesContentProvider.doApplyBatch");
      ContentProviderResult[] results;
      try {
        results = super.doApplyBatch(operations);
        // The cache is committed only if applying the operations did not throw, and it gets this
        // thread's staged inserts and removals in a single call.
        mCache.commitChanges(mChanges.get(), mRemovedPreferences.get());
      } finally {
        // Always clear the thread-local pending changes.
        mChanges.get().clear();
        mRemovedPreferences.get().clear();
      }
      return results;
    } finally {
      Tracer.stopTracer();
    }
  }

  @Override
  protected synchronized void onInitialize() {
    Tracer.startTracer("FbSharedPreferencesContentProvider.onInitialize");
    try {
      final FbInjector injector = FbInjector.get(getContext());
      mContract = injector.getInstance(FbSharedPreferencesContract.class);
      mCache = injector.getInstance(FbSharedPreferencesCache.class);
      try {
        // Blocks until the cache has finished initializing, so queries after this point use an
        // initialized cache. An interruption is rethrown as an unchecked exception.
        mCache.blockUntilInitialized();
      } catch (InterruptedException e) {
        throw Throwables.propagate(e);
      }
    } finally {
      Tracer.stopTracer();
    }
  }
}
