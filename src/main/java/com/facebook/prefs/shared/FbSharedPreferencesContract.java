/*
 * Defines the content-provider contract for preferences: URIs derived from the authority, the
 * column layout, numeric type codes and the conversions between typed Java values and provider
 * rows. Writers encode values with putToContentValues or addToMatrixCursor, storing a type code
 * beside each value and booleans as 1 or 0. Readers decode with loadPreferencesFromCursor,
 * getPreferenceKey and getPreferenceValue using the same codes. Instance state is fixed at
 * construction from the authority and permission.
 */
package com.facebook.prefs.shared;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.facebook.database.sqlite.SqlColumn;
import com.google.common.base.Strings;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * The provider contract for shared preferences.
 */
public class FbSharedPreferencesContract {

  /**
   * Table name, paths and columns are static, while the URIs built from the authority are held per
   * instance.
   */
  public static final class PreferencesTable {
    public static final String NAME = "preferences";
    public static final String CONTENT_PATH = "prefs";
    public static final String CONTENT_KEYS_PATH = "keys";
    public static final String DEFAULT_SORT_ORDER = "key DESC";

    /**
     * Positions match the DEFAULT_COLUMNS order: key, type, value.
     */
    public static final int COLUMN_KEY = 0;
    public static final int COLUMN_TYPE = 1;
    public static final int COLUMN_VALUE = 2;

    private final Uri mContentUri;
    private final Uri mKeysContentUri;

    PreferencesTable(Uri mAuthorityUri) {
      mContentUri =
          Uri.withAppendedPath(mAuthorityUri, FbSharedPreferencesContract.PreferencesTable.CONTENT_PATH);
      mKeysContentUri =
          mContentUri.buildUpon().appendPath(FbSharedPreferencesContract.PreferencesTable.CONTENT_KEYS_PATH).build();
    }

    public Uri getContentUri() {
      return mContentUri;
    }

    public Uri getKeysContentUri() {
      return mKeysContentUri;
    }

    public static final String[] DEFAULT_COLUMNS = {
        Columns.PROP_KEY.getName(),
        Columns.PROP_TYPE.getName(),
        Columns.PROP_VALUE.getName(),
    };

    public static final class Columns {
      /**
       * The key column is the primary key, so a table built from these columns holds at most one
       * row per preference.
       */
      public static final SqlColumn PROP_KEY = new SqlColumn("key", "TEXT PRIMARY KEY");
      public static final SqlColumn PROP_VALUE = new SqlColumn("value", "TEXT");
      public static final SqlColumn PROP_TYPE = new SqlColumn("type", "INTEGER");
    }
  }

  // types
  static final int TYPE_STRING = 1;
  static final int TYPE_BOOLEAN = 2;
  static final int TYPE_INT = 3;
  static final int TYPE_LONG = 4;
  static final int TYPE_FLOAT = 5;
  static final int TYPE_DOUBLE = 6;

  private final String mAuthority;
  private final String mPrefsChangeAction;
  private final String mPermission;
  private final PreferencesTable mPrefTable;

  /**
   * Load the preferences from the given cursor into the given map.
   */
  public static void loadPreferencesFromCursor(Cursor cursor, Map<PrefKey, Object> mapToUpdate) {
    // A null cursor leaves the map unchanged.
    if (cursor == null) {
      return;
    }
    // Columns are located by name once, so the cursor's column order does not matter.
    int keyIndex = FbSharedPreferencesContract.PreferencesTable.Columns.PROP_KEY.indexIn(cursor);
    int typeIndex = FbSharedPreferencesContract.PreferencesTable.Columns.PROP_TYPE.indexIn(cursor);
    int valueIndex = FbSharedPreferencesContract.PreferencesTable.Columns.PROP_VALUE.indexIn(cursor);

    while (cursor.moveToNext()) {
      String thisKey = cursor.getString(keyIndex);
      int thisType = cursor.getInt(typeIndex);
      PrefKey thisPrefKey = new PrefKey(thisKey);
      // A row with an unknown type code is skipped, and a later row with the same key overwrites
      // an earlier one in the map.
      switch (thisType) {
        case TYPE_STRING:
          mapToUpdate.put(thisPrefKey, cursor.getString(valueIndex));
          break;
        case TYPE_BOOLEAN:
          // Any nonzero stored int reads as true, matching the 1 or 0 the writers store.
          mapToUpdate.put(thisPrefKey, cursor.getInt(valueIndex) != 0);
          break;
        case TYPE_INT:
          mapToUpdate.put(thisPrefKey, cursor.getInt(valueIndex));
          break;
        case TYPE_LONG:
          mapToUpdate.put(thisPrefKey, cursor.getLong(valueIndex));
          break;
        case TYPE_FLOAT:
          mapToUpdate.put(thisPrefKey, cursor.getFloat(valueIndex));
          break;
        case TYPE_DOUBLE:
          mapToUpdate.put(thisPrefKey, cursor.getDouble(valueIndex));
          break;
      }
    }
  }

  /**
   * Collects distinct keys and drops null or empty ones; for example, rows "a", "", "a" yield {a}.
   * The cursor is left open for the caller to close.
   */
  public static Set<String> loadKeysFromCursor(Cursor cursor) {
    Set<String> keys = new HashSet<String>();
    int keyIndex = FbSharedPreferencesContract.PreferencesTable.Columns.PROP_KEY.indexIn(cursor);

    while (cursor.moveToNext()) {
      String thisKey = cursor.getString(keyIndex);
      if (!Strings.isNullOrEmpty(thisKey)) {
        keys.add(thisKey);
      }
    }

    return keys;
  }

  /**
   * Always sets the key. Type and value are set only for String, Boolean, Integer, Long, Float or
   * Double, with a Boolean written as 1 or 0.
   */
  public static void putToContentValues(ContentValues modified, PrefKey key, Object value) {
    modified.put("key",
        key.getKey());

    if (value instanceof String) {
      modified.put("type", TYPE_STRING);
      modified.put(
          "value", (String) value);
    } else if (value instanceof Boolean) {
      modified.put("type", TYPE_BOOLEAN);
      modified.put(
          "value",
          ((Boolean) value).booleanValue() ? 1 : 0);
    } else if (value instanceof Integer) {
      modified.put("type", TYPE_INT);
      modified.put(
          "value",
          (Integer) value);
    } else if (value instanceof Long) {
      modified.put("type", TYPE_LONG);
      modified.put(
          "value", (Long) value);
    } else if (value instanceof Float) {
      modified.put("type", TYPE_FLOAT);
      modified.put(
          "value", (Float) value);
    } else if (value instanceof Double) {
      modified.put("type", TYPE_DOUBLE);
      modified.put(
          "value", (Double) value);
    }
  }

  public static String getPreferenceKey(ContentValues values) {
    return values
        .getAsString("key");
  }

  /**
   * Returns null when no value is stored. A boolean is rebuilt by comparing the stored Integer to
   * 1, and every other type is returned as the stored object. The type entry must be present,
   * because it is unboxed to an int.
   */
  public static Object getPreferenceValue(ContentValues values) {
    int type = values.getAsInteger("type");
    Object value = values.get("value");

    if (value == null) {
      return null;
    }

    if (type == TYPE_BOOLEAN) {
      return Boolean.valueOf(((Integer) value) == 1);
    }

    return values.get("value");
  }

  /**
   * Adds no row when the key, its string or the value is null. A value outside the six supported
   * types is added with a null type code, and booleans are stored as 1 or 0, as in
   * putToContentValues.
   */
  public static void addToMatrixCursor(MatrixCursor cursor, PrefKey key, Object value) {
    if (key == null || key.getKey() == null || value == null) {
      return;
    }

    Integer type = null;
    if (value instanceof String) {
      type = TYPE_STRING;
    } else if (value instanceof Boolean) {
      type = TYPE_BOOLEAN;
    } else if (value instanceof Integer) {
      type = TYPE_INT;
    } else if (value instanceof Long) {
      type = TYPE_LONG;
    } else if (value instanceof Float) {
      type = TYPE_FLOAT;
    } else if (value instanceof Double) {
      type = TYPE_DOUBLE;
    }

    Object holder = value;
    if (value instanceof Boolean) {
      holder = ((Boolean) value).booleanValue() ? 1 : 0;
    }
    cursor.addRow(new Object[] { key.getKey(), type, holder });
  }

  /**
   * Constructs the contract.
   *
   * @param authority A unique string that identifies the content provider.
   * @param permission The permission associated with the provider.
   */
  @Inject
  FbSharedPreferencesContract(
      @FbSharedPreferencesContentProviderAuthority String authority,
      @FbSharedPreferencesContentProviderPermission String permission) {
    mAuthority = authority;
    // For authority x.y the change action is x.y.CHANGED_ACTION.
    mPrefsChangeAction = authority + ".CHANGED_ACTION";
    this.mPermission = permission;

    // Authority URI from which both preference URIs are derived.
    mPrefTable = new PreferencesTable(Uri.parse("content://" + authority));
  }

  public String getAuthority() {
    return mAuthority;
  }

  /**
   * Returns the content Uri for retrieving the preferences.
   */
  public Uri getPrefsUri() {
    return mPrefTable.getContentUri();
  }

  /**
   * Returns the content uri for fetching the list of keys.
   */
  public Uri getKeysContentUri() {
    return mPrefTable.getKeysContentUri();
  }

  public String getPrefChangesAction() {
    return mPrefsChangeAction;
  }

  public String getPermission() {
    return mPermission;
  }
}
