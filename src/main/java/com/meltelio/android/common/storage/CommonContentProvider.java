package com.meltelio.android.common.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.common.base.Optional;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.client.ClientIdentity;

/**
 * Shares this app's ClientIdentity with the maker's other app on the device, which reads it
 * through getIdentityContentUri and getIdentityFromCursor. Read only, and only for apps holding
 * the signature permission the manifest puts on it.
 */
public class CommonContentProvider extends ContentProvider {
  private static final String AUTHORITY_SUFFIX = ".common";
  private static final String IDENTITY_PATH = "identity";
  private static final String PUBLIC_ID = "public_id";
  private static final String SECRET = "secret";

  /** The identity URI of the other app's provider. */
  public static Uri getIdentityContentUri(Context context) {
    // The other app's package name plus ".common"; this provider's manifest authority must follow
    // the same form for the other app to find it.
    return new Uri.Builder().scheme("content")
        .authority(AppConsts.getOtherAppPackageName(context) + AUTHORITY_SUFFIX)
        .appendPath(IDENTITY_PATH)
        .build();
  }

  /**
   * Takes over the cursor and always closes it. Null, empty or an invalid identity give absent; a
   * missing column throws, after the close.
   */
  public static Optional<ClientIdentity> getIdentityFromCursor(Cursor cursor) {
    if (cursor == null) {
      return Optional.absent();
    }
    try {
      if (!cursor.moveToFirst()) {
        return Optional.absent();
      }
      ClientIdentity identity = new ClientIdentity(
          cursor.getString(cursor.getColumnIndexOrThrow(PUBLIC_ID)),
          cursor.getString(cursor.getColumnIndexOrThrow(SECRET)));
      return identity.isValid() ? Optional.of(identity) : Optional.<ClientIdentity>absent();
    } finally {
      cursor.close();
    }
  }

  @Override
  public boolean onCreate() {
    // Nothing to load here; the settings graph is read on each query instead.
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                      String sortOrder) {
    // Projection, selection and sort order are ignored; any path but identity gets null, not an
    // error.
    if (!IDENTITY_PATH.equals(uri.getLastPathSegment())) {
      return null;
    }
    // Reading the always-available identity creates and stores one if there is none yet.
    ClientIdentity identity = DaggerInjector.graph().get(CommonSettings.class).identity().get();
    MatrixCursor cursor = new MatrixCursor(new String[] {PUBLIC_ID, SECRET});
    cursor.addRow(new Object[] {identity.publicId, identity.secret});
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Read only: every write throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }
}
