package com.facebook.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.DeadObjectException;

import com.facebook.common.internal.VisibleForTesting;

/**
 * Method to tap into basic application information like version name and version code.
 */
public class AppInfoCore {
  private final PackageManager mPackageManager;
  private final ApplicationInfo mApplicationInfo;

  public AppInfoCore(
      PackageManager packageManager,
      ApplicationInfo applicationInfo) {
    mPackageManager = packageManager;
    mApplicationInfo = applicationInfo;
  }

  /**
   * Returns the application version name, or {@code null} if the application is not installed.
   */
  public String getAppVersionName(String packageName) {
    return isFacebookApp(packageName) ?
        getFacebookAppVersionName(packageName) :
        getNonFacebookAppVersionName(packageName);
  }

  /**
   * Returns {@code true} if the application is installed. This comes down to whether we could fetch
   * basic information or not.
   */
  public boolean isAppInstalled(String packageName) {
    return isFacebookApp(packageName) ?
        isFacebookAppInstalled(packageName) :
        isNonFacebookAppInstalled(packageName);
  }

  /**
   * Tries to fetch application info or return {@code null}.
   * @param packageName package name to fetch
   * @param flags flags to pass to {@link PackageManager#getApplicationInfo(String, int)}
   * @return application info or null
   */
  public ApplicationInfo getApplicationInfo(String packageName, int flags) {
    return isFacebookApp(packageName) ?
        getFacebookApplicationInfo(packageName, flags) :
        getNonFacebookApplicationInfo(packageName, flags);
  }

  /**
   * Tries to fetch package info or return {@code null}.
   * @param packageName package name to fetch
   * @param flags flags to pass to {@link PackageManager#getPackageInfo(String, int)}
   * @return package info or {@code null}
   */
  public PackageInfo getPackageInfo(String packageName, int flags) {
    return isFacebookApp(packageName) ?
        getFacebookPackageInfo(packageName, flags) :
        getNonFacebookPackageInfo(packageName, flags);
  }

  /**
   * Obtain the icon of an application. Returns {@code null} if we cannot obtain it.
   */
  public Drawable getApplicationIcon(String packageName) {
    return isFacebookApp(packageName) ?
        getFacebookApplicationIcon(packageName) :
        getNonFacebookApplicationIcon(packageName);
  }

  private boolean isFacebookApp(String packageName) {
    // Only the package prefix selects the stricter path; the signature check below then confirms
    // it.
    return packageName.startsWith("com.facebook.");
  }

  public String getFacebookAppVersionName(String packageName) {
    // Returns null when the package is missing or its signature differs from this app's.
    PackageInfo pkgInfo = getFacebookPackageInfo(packageName, 0);
    return pkgInfo != null ? pkgInfo.versionName : null;
  }

  public int getFacebookAppVersionCode(String packageName) {
    PackageInfo pkgInfo = getFacebookPackageInfo(packageName, 0);
    // 0 stands for not installed or not signature-matched, so callers cannot tell those apart from
    // a real code of 0.
    return pkgInfo != null ? pkgInfo.versionCode : 0;
  }

  public boolean isFacebookAppInstalled(String packageName) {
    return getFacebookPackageInfo(packageName, 0) != null;
  }

  public ApplicationInfo getFacebookApplicationInfo(String packageName, int flags) {
    // Same lookup as for other apps, but the result is dropped unless the signature matches.
    ApplicationInfo applicationInfo = getNonFacebookApplicationInfo(packageName, flags);
    return applicationInfo != null && isSameSignature(applicationInfo) ? applicationInfo : null;
  }

  public PackageInfo getFacebookPackageInfo(String packageName, int flags) {
    PackageInfo packageInfo = getNonFacebookPackageInfo(packageName, flags);
    // Signature is checked through the package's application info uid.
    return packageInfo != null && isSameSignature(packageInfo.applicationInfo) ? packageInfo : null;
  }

  public Drawable getFacebookApplicationIcon(String packageName) {
    ApplicationInfo applicationInfo = getNonFacebookApplicationInfo(packageName, 0);
    // Icon is fetched first, then discarded if the package is missing or differently signed.
    Drawable icon = getNonFacebookApplicationIcon(packageName);
    return applicationInfo != null && icon != null && isSameSignature(applicationInfo)
        ? icon
        : null;
  }

  @VisibleForTesting
  public boolean isSameSignature(ApplicationInfo applicationInfo) {
    // Equal uids mean the same or a shared-uid package, so the package manager call is skipped.
    int thisUid = mApplicationInfo.uid;
    int otherUid = applicationInfo.uid;
    return thisUid == otherUid ||
        mPackageManager.checkSignatures(thisUid, otherUid) == PackageManager.SIGNATURE_MATCH;
  }

  public String getNonFacebookAppVersionName(String packageName) {
    PackageInfo pkgInfo = getNonFacebookPackageInfo(packageName, 0);
    return pkgInfo != null ? pkgInfo.versionName : null;
  }

  /**
   * Returns null for missing packages and for failures caused by a dead package manager; other
   * runtime errors propagate.
   */
  public PackageInfo getNonFacebookPackageInfo(String packageName, int flags) {
    try {
      return mPackageManager.getPackageInfo(packageName, flags);
    } catch (PackageManager.NameNotFoundException e) {
      // This exception means the package wasn't found. In our use-cases, this is valid and often
      // expected. Return {@code null} and move on.
    } catch (RuntimeException e) {
      // Ignore RuntimeExceptions caused by a DeadObjectException but re-throw the rest.
      if (!(e.getCause() instanceof DeadObjectException)) {
        throw e;
      }
    }
    return null;
  }

  public ApplicationInfo getNonFacebookApplicationInfo(String packageName, int flags) {
    try {
      return mPackageManager.getApplicationInfo(packageName, flags);
    } catch (PackageManager.NameNotFoundException e) {
      // ignore
    } catch (RuntimeException e) {
      if (!(e.getCause() instanceof DeadObjectException)) {
        throw e;
      }
    }
    return null;
  }

  public Drawable getNonFacebookApplicationIcon(String packageName) {
    try {
      // Returns null when the package is missing or the package manager process died.
      return mPackageManager.getApplicationIcon(packageName);
    } catch (PackageManager.NameNotFoundException e) {
    } catch (RuntimeException e) {
      if (!(e.getCause() instanceof DeadObjectException)) {
        throw e;
      }
    }
    return null;
  }

  public boolean isNonFacebookAppInstalled(String packageName) {
    return getNonFacebookPackageInfo(packageName, 0) != null;
  }
}
