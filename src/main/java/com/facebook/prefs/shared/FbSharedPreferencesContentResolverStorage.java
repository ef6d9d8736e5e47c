/*
 * Reads and writes preferences through a content provider whose URIs and authority come from the
 * contract. loadPrefs acquires a provider client, runs one bulk query with the requested keys as
 * selection arguments, and copies the cursor rows into the caller's map. If that query throws
 * RemoteException, it falls back to querying each key separately, first listing every key when no
 * keys were given. writePrefChanges turns modified values into inserts plus one delete for removed
 * keys and applies them as a single batch, retrying up to a fixed limit. Failures go to a lazily
 * obtained error reporter as soft errors.
 */
package com.facebook.prefs.shared;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;

import com.facebook.common.errorreporting.FbErrorReporter;
import com.facebook.common.errorreporting.SoftError;
import com.facebook.common.random.InsecureRandom;
import com.facebook.common.stringformat.StringFormatUtil;
import com.facebook.debug.tracer.Tracer;
import com.facebook.inject.Lazy;
import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads and persists preferences through the content provider.
 */
@Singleton
class FbSharedPreferencesContentResolverStorage implements FbSharedPreferencesStorage {

  private static final Class<?> TAG = FbSharedPreferencesContentResolverStorage.class;

  /**
   * Upper bound on applyBatch calls per write; if the tenth attempt also fails, its exception is
   * rethrown.
   */
  private static final int APPLY_BATCH_ATTEMPTS = 10;
  /**
   * applyOperations logs retry attempts for roughly one write in this many, chosen with mRandom.
   */
  private static final int RETRY_SAMPLING_FREQUENCY = 1000;
  /**
   * Delay before retrying after an IllegalArgumentException; retries after a RemoteException have
   * no delay.
   */
  private static final int RETRY_SLEEP_MS = 30;

  private static final String SOFT_ERROR_CATEGORY_NULL_PROVIDER =
      TAG.getSimpleName() + "_NULL_PROVIDER";
  /* package */ static final String SOFT_ERROR_CATEGORY_PROVIDER_REMOTE_EXCEPTION =
      TAG.getSimpleName() + "_PROVIDER_REMOTE_EXCEPTION";
  private static final String SOFT_ERROR_CATEGORY_PROVIDER_ILLEGAL_ARG_EXCEPTION =
      TAG.getSimpleName() + "_PROVIDER_ILLEGAL_ARG_EXCEPTION";
  /* package */ static final String SOFT_ERROR_CATEGORY_NULL_CURSOR =
      TAG.getSimpleName() + "_NULL_CURSOR";

  private final ContentResolver mContentResolver;
  private final FbSharedPreferencesContract mFbSharedPreferencesContract;
  /**
   * Decides for each write whether its failed attempts are logged; see applyOperations.
   */
  private final Random mRandom;
  /**
   * get() is called only on error paths, so successful loads and writes never touch the reporter.
   */
  private final Lazy<FbErrorReporter> mFbErrorReporter;

  /**
   * One-element selection array shared by every loadPreference call; it holds the key currently
   * being queried and is created on first use.
   */
  private String[] mSelectionArgs;

  @Inject
  FbSharedPreferencesContentResolverStorage(
      ContentResolver contentResolver,
      FbSharedPreferencesContract fbSharedPreferencesContract,
      @InsecureRandom Random random,
      Lazy<FbErrorReporter> fbErrorReporter) {
    mContentResolver = contentResolver;
    mFbSharedPreferencesContract = fbSharedPreferencesContract;
    mRandom = random;
    mFbErrorReporter = fbErrorReporter;
  }

  @Override
  public void loadPrefs(Set<String> keys, Map<PrefKey, Object> mapToUpdate) {
    ContentProviderClient prefsProvider = mContentResolver
        .acquireContentProviderClient(mFbSharedPreferencesContract.getPrefsUri());

    if (prefsProvider == null) {
      mFbErrorReporter.get()
          .softReportFailHarder(SOFT_ERROR_CATEGORY_NULL_PROVIDER, "Failed to acquire content " +
          "provider client.");
      return;
    }

    Cursor cursor = null;
    try {
      Tracer.startTracer("FbSharedPreferencesCacheContentResolverStorage.loadFromContentProvider");
      try {
        // Keys become selection arguments with no selection string, so the provider decides how to
        // match them; null arguments apply no key filter.
        cursor = query(prefsProvider, mFbSharedPreferencesContract.getPrefsUri(), keys == null ?
            null :
            keys.toArray(new String[keys.size()]));
      } catch (RemoteException re) {
        // If there was a problem reading prefs from the provider
        // fallback to loading one by one.
        mFbErrorReporter.get().softReportFailHarder(
            SOFT_ERROR_CATEGORY_PROVIDER_REMOTE_EXCEPTION,
            "Failed to perform fetch in loadPrefs.",
            re);

        // Returning here still runs the outer finally, so the client is released only after the
        // fallback has finished.
        loadPreferencesIndividually(prefsProvider, keys, mapToUpdate);
        return;
      } finally {
        Tracer.stopTracer();
      }

      if (cursor == null) {
        mFbErrorReporter.get().softReportFailHarder(
            SOFT_ERROR_CATEGORY_NULL_CURSOR,
            "Null cursor in loadPrefs.");
        return;
      }

      Tracer.startTracer("FbSharedPreferencesCacheContentResolverStorage.loadPrefsFromCursor");
      try {
        // Rows are merged into the map, so keys the provider does not return keep any value the
        // map already held.
        FbSharedPreferencesContract.loadPreferencesFromCursor(cursor, mapToUpdate);
      } finally {
        Tracer.stopTracer();
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }

      prefsProvider.release();
    }
  }

  /**
   * Single path for every provider read in this class: only a URI and selection arguments are
   * passed, with default projection and sort order.
   */
  Cursor query(ContentProviderClient contentProvider, Uri uri, String[] preferenceKeys)
      throws RemoteException {
    return contentProvider.query(uri, null, null, preferenceKeys, null);
  }

  /**
   * Fallback after a failed bulk query: each key gets its own query, so one failing key does not
   * stop the others from loading. A null or empty key set, including a key listing that came back
   * as a null cursor, loads nothing.
   */
  private void loadPreferencesIndividually(
      ContentProviderClient prefsProvider,
      Set<String> keys,
      Map<PrefKey, Object> mapToUpdate) {
    Set<String> keysToFetch;

    // If the client requested the full set of preferences, fetch set of keys so that each
    // preference can be fetched individually. If the client requested a specific set of keys,
    // then use this instead.
    if (keys == null) {
      keysToFetch = fetchAllKeys(prefsProvider);
    } else {
      keysToFetch = keys;
    }

    if (keysToFetch == null || keysToFetch.isEmpty()) {
      return;
    }

    for (String key : keysToFetch) {
      loadPreference(prefsProvider, key, mapToUpdate);
    }
  }

  /**
   * Fetches all preference keys from the preferences provider. This returns
   * {@code null} if the provider returns no cursor.
   */
  private Set<String> fetchAllKeys(ContentProviderClient prefsProvider) {
    Cursor cursor = null;

    try {
      try {
        cursor = query(prefsProvider, mFbSharedPreferencesContract.getKeysContentUri(), null);
      } catch (RemoteException re) {
        // Rethrown unchecked, so a failure while listing keys propagates out of loadPrefs instead
        // of being reported and skipped like per-key failures.
        throw Throwables.propagate(re);
      }

      // For the same reason the loadPrefs will soft-fail/hard on null cursor.
      if (cursor == null) {
        mFbErrorReporter.get().softReportFailHarder(
            SOFT_ERROR_CATEGORY_NULL_CURSOR,
            "Null cursor in fetchAllKeys.");
        return null;
      }

      return FbSharedPreferencesContract.loadKeysFromCursor(cursor);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Queries one key through the shared mSelectionArgs array and merges any matching rows into the
   * map.
   */
  private void loadPreference(
      ContentProviderClient prefsProvider,
      String key,
      Map<PrefKey, Object> mapToUpdate) {
    Cursor cursor = null;
    try {
      try {
        if (mSelectionArgs == null) {
          mSelectionArgs = new String[1];
        }

        mSelectionArgs[0] = key;
        cursor = query(prefsProvider, mFbSharedPreferencesContract.getPrefsUri(), mSelectionArgs);
      } catch (RemoteException re) {
        // This preference could not be loaded from the provider; report it and skip it.
        mFbErrorReporter.get().softReport(
            SOFT_ERROR_CATEGORY_PROVIDER_REMOTE_EXCEPTION,
            "Failed to load preference.",
            re);
        return;
      }

      if (cursor == null) {
        mFbErrorReporter.get().softReportFailHarder(
            SOFT_ERROR_CATEGORY_NULL_CURSOR,
            "Null cursor in loadPreference.");
        return;
      }

      FbSharedPreferencesContract.loadPreferencesFromCursor(cursor, mapToUpdate);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public void writePrefChanges(
      Map<PrefKey, Object> modifiedPreferences,
      Collection<PrefKey> removedPreferences) {
    // Nothing is written until the whole batch is built; the batch then goes to the provider in
    // one applyBatch call.
    ArrayList<ContentProviderOperation> operations =
        generateOperations(modifiedPreferences, removedPreferences);
    applyOperations(operations);
  }

  private ArrayList<ContentProviderOperation> generateOperations(
      Map<PrefKey, Object> modifiedPreferences,
      Collection<PrefKey> removedPreferences) {
    ArrayList<ContentProviderOperation> operations =
        new ArrayList<ContentProviderOperation>();

    ContentValues modified = new ContentValues();
    Uri prefsUri = mFbSharedPreferencesContract.getPrefsUri();

    // Each modified entry yields one insert, so n modified prefs plus at least one removal give n
    // + 1 operations.
    for (Map.Entry<PrefKey, Object> pair : modifiedPreferences.entrySet()) {
      FbSharedPreferencesContract.putToContentValues(modified,
          pair.getKey(),
          pair.getValue());
      operations.add(
          ContentProviderOperation.newInsert(prefsUri)
          .withValues(modified)
          .build());
    }

    // All removed keys share one delete whose selection arguments are the key strings. With no
    // removals no delete is added, so an empty change set yields an empty batch.
    if (!removedPreferences.isEmpty()) {
      operations.add(
          ContentProviderOperation.newDelete(prefsUri)
          .withSelection(null, PrefKeyUtil.toStringKeysArray(removedPreferences))
          .build());
    }
    return operations;
  }

  /**
   * Attempts the batch up to APPLY_BATCH_ATTEMPTS times. A RemoteException retries immediately, an
   * IllegalArgumentException retries after a 30 ms pause, and any other exception ends the loop at
   * once. Success clears lastException; if the final attempt failed, that exception is rethrown,
   * wrapped in a RuntimeException when it is checked.
   */
  private void applyOperations(ArrayList<ContentProviderOperation> operations) {
    // 1 in RETRY_SAMPLING_FREQUENCY
    boolean samplePerformance = (mRandom.nextInt(RETRY_SAMPLING_FREQUENCY) < 1);
    Exception lastException = null;

    for (int i = 0; i < APPLY_BATCH_ATTEMPTS; i++) {
      Tracer.startTracer("FbSharedPreferencesCacheContentResolverStorage.writePrefChangesAttempt");
      try {
        try {
          mContentResolver.applyBatch(mFbSharedPreferencesContract.getAuthority(), operations);
          lastException = null;
          break;
        } catch (RemoteException re) {
          // This probably indicates a problem in the remote content provider.
          int dataSize;
          // Measures the parcelled size of the batch so the report shows how large the failed
          // transaction was; the finally recycles the parcel even if writing fails.
          Parcel parcel = Parcel.obtain();
          try {
            parcel.writeList(operations);
            dataSize = parcel.dataSize();
          } finally {
            parcel.recycle();
          }

          if (samplePerformance) {
            logRetryAttempt(
                i,
                SOFT_ERROR_CATEGORY_PROVIDER_REMOTE_EXCEPTION,
                "Apply changes failed. Operations size: " + dataSize,
                re);
          }
          lastException = re;
        } catch (IllegalArgumentException iae) {
          lastException = iae;
          if (samplePerformance) {
            logRetryAttempt(
                i,
                SOFT_ERROR_CATEGORY_PROVIDER_ILLEGAL_ARG_EXCEPTION,
                "Illegal argument exception",
                iae);
          }

          pauseThread();
        } catch (Exception e) {
          lastException = e;
          break;
        }
      } finally {
        Tracer.stopTracer();
      }
    }

    if (lastException != null) {
      throw Throwables.propagate(lastException);
    }
  }

  /**
   * Attempt numbers are zero-based, so the first failure reads "Attempt #0. Illegal argument
   * exception.".
   */
  private void logRetryAttempt(
      int attemptNumber,
      String errorCategory,
      String errorMsg,
      Throwable throwable) {
    SoftError error = SoftError
        .newBuilder(
            errorCategory,
            StringFormatUtil.formatStrLocaleSafe("Attempt #%d. %s.", attemptNumber, errorMsg))
        .setSamplingFrequency(1)
        .setCause(throwable).build();
    mFbErrorReporter.get().softReport(error);
  }

  /**
   * Restores the interrupt flag when the sleep is interrupted, so the retry loop continues while
   * callers can still see the interruption.
   */
  private static void pauseThread() {
    try {
      Thread.sleep(RETRY_SLEEP_MS);
    } catch (InterruptedException ie) {
      Thread.currentThread().interrupt();
    }
  }
}
