/*
 * Static helpers over Android system services and the app's package data: screen and keyguard
 * state, device identifiers, the app data directory, lazy stream suppliers for assets and raw
 * resources, optional reads of intent extras, and hiding the soft keyboard. None keeps state; each
 * call looks up what it needs from the Context or Activity it is given.
 */
package com.meltelio.android.common.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.google.common.base.Optional;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.InputStream;

public class AndroidUtils {

  public static boolean isScreenOn(Context context) {
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    return pm.isScreenOn();
  }

  public static boolean isDeviceLocked(Context context) {
    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    return keyguardManager.inKeyguardRestrictedInputMode();
  }

  public static String getTelephonyDeviceId(Context context) {
    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
    return telephonyManager.getDeviceId();
  }

  public static String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Uses the package manager's data directory for this package; if that lookup fails, it falls
   * back to the parent directory of getFilesDir().
   */
  public static String appBasePath(Context context) {
    String basePath;
    try {
      PackageManager manager = context.getPackageManager();
      PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
      basePath = packageInfo.applicationInfo.dataDir;
    } catch (PackageManager.NameNotFoundException e) {
      basePath = context.getFilesDir().getParent();
    }
    return basePath;
  }

  /**
   * Nothing is opened here; each getInput() call opens a new stream on the asset, which the caller
   * must close, so the supplier can be read more than once.
   */
  public static InputSupplier<InputStream> assetInputSupplier(
      final AssetManager assetManager, final String assetFileName) {
    return new InputSupplier<InputStream>() {
      @Override
      public InputStream getInput() throws IOException {
        return assetManager.open(assetFileName);
      }
    };
  }

  /**
   * Works like assetInputSupplier, but each getInput() opens the raw resource with the given id,
   * so an unknown id fails at that call and not here.
   */
  public static InputSupplier<InputStream> rawResourceInputSupplier(
      final Resources resources, final int resourceId) {
    return new InputSupplier<InputStream>() {
      @Override
      public InputStream getInput() throws IOException {
        return resources.openRawResource(resourceId);
      }
    };
  }

  /**
   * Treats a null intent the same as a missing key, so callers need no null check.
   */
  private static boolean hasExtra(Intent intent, String extra) {
    return intent != null && intent.hasExtra(extra);
  }

  /**
   * Present only when the key exists; the false default comes back only if the stored extra is not
   * a boolean.
   */
  public static Optional<Boolean> getBooleanExtra(Intent intent, String extra) {
    return hasExtra(intent, extra)
        ? Optional.of(intent.getBooleanExtra(extra, false))
        : Optional.<Boolean>absent();
  }

  /**
   * Present only when the key exists; the -1 default comes back only if the stored extra is not an
   * int.
   */
  public static Optional<Integer> getIntExtra(Intent intent, String extra) {
    return hasExtra(intent, extra)
        ? Optional.of(intent.getIntExtra(extra, -1))
        : Optional.<Integer>absent();
  }

  /**
   * Hide the software keyboard, if there currently is one.
   */
  public static void hideSoftKeyboard(Activity activity) {
    // With no focused view there is no window token to pass, so nothing is done.
    if (activity.getCurrentFocus() != null) {
      InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
  }
}
