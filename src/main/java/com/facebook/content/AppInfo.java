package com.facebook.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;

import com.facebook.common.internal.VisibleForTesting;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Utility class for getting application info about Facebook's and other apps as known by the
 * Android Package Manager such as package name, version, code, certificate, etc...
 *
 * See PackageInfo, PackageItemInfo and ApplicationInfo in the Android SDK for a full list of
 * standard metadata tags.
 */
@Singleton
public class AppInfo {
  private final PackageManager mPackageManager;
  private final ApplicationInfo mApplicationInfo;

  @Inject
  public AppInfo(PackageManager packageManager, ApplicationInfo applicationInfo) {
    mPackageManager = packageManager;
    mApplicationInfo = applicationInfo;
  }

  /**
   * Get an application's version so that this process can identify the app which is being examined.
   * Return null if the app is not installed or if its signature doesn't match ours.
   *
   * This method verifies that the app's signature matches the signature
   * of this app. Please read comments on {@link PackageSignatureUtils}
   * to understand characteristics of signature checking.
   */
  public String getInternalAppVersionName(String packageName) {
    // Flags of 0 are enough here, since only versionName is read.
    PackageInfo packageInfo = getInternalPackageInfo(packageName, 0);
    return (packageInfo != null) ? packageInfo.versionName : null;
  }

  /**
   * Determine if an application is installed and signed with the same signature as this app.
   *
   * This method verifies that the app's signature matches the signature
   * of this app. Please read comments on {@link PackageSignatureUtils}
   * to understand characteristics of signature checking.
   * Return true if this process would consider the app as internal, false otherwise.
   */
  public boolean isInternalAppInstalled(String packageName) {
    return getInternalPackageInfo(packageName, 0) != null;
  }

  /**
   * Retrieve and return the PackageInfo object of a given package installed on the system,
   * if this package has the same signature as this app, or {@code null} if the app is not
   * installed or its signature doesn't match.
   *
   * @param packageName - the packageName of the app
   * @param flags - the same flags which can be passed into
   *     {@link PackageManager#getPackageInfo(String, int)}
   */
  public PackageInfo getInternalPackageInfo(String packageName, int flags) {
    // Lookup happens first so an uninstalled package returns null before any signature comparison
    // is made.
    PackageInfo packageInfo = getExternalPackageInfo(packageName, flags);
    if (packageInfo == null) {
      return null;
    }

    // The returned PackageInfo must carry a non-null applicationInfo, since its uid is read
    // directly.
    if (!isSameSignature(packageInfo.applicationInfo)) {
      return null;
    }

    return packageInfo;
  }

  /**
   * A convenience wrapper around PackageManager.checkSignatures(int, int)
   * that doesn't require PackageInfos to be fetched for comparisons.  This should be used if
   * one side of the compared packages is the caller.
   *
   * @param applicationInfo ApplicationInfo for the other package being compared
   */
  @VisibleForTesting
  public boolean isSameSignature(ApplicationInfo applicationInfo) {
    // Two packages with the same uid are treated as matching without asking the package manager,
    // so a package compared with itself always passes.
    int ourUid = mApplicationInfo.uid;
    int theirUid = applicationInfo.uid;

    // Only SIGNATURE_MATCH counts; every other checkSignatures result, including an unknown uid,
    // yields false.
    return ourUid == theirUid
        || mPackageManager.checkSignatures(ourUid, theirUid) == PackageManager.SIGNATURE_MATCH;
  }

  /**
   * Get an application's version so that this process can identify the app which is being
   * examined.  Returns null if the app is not installed.
   */
  public String getExternalAppVersionName(String packageName) {
    PackageInfo packageInfo = getExternalPackageInfo(packageName, 0);
    return (packageInfo != null) ? packageInfo.versionName : null;
  }

  /**
   * Retrieve and return the PackageInfo object of a given package installed on the system,
   * or {@code null} if the app is not installed or the package manager has died.
   *
   * @param packageName - the packageName of the app
   * @param flags - the same flags which can be passed into
   *     {@link PackageManager#getPackageInfo(String, int)}
   */
  public PackageInfo getExternalPackageInfo(String packageName, int flags) {
    try {
      // A missing package surfaces as NameNotFoundException and maps to null rather than an
      // exception.
      return mPackageManager.getPackageInfo(packageName, flags);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
    catch(RuntimeException e) {
      // Only a dead package manager, surfacing as a RuntimeException wrapping DeadObjectException,
      // is turned into null; any other runtime failure is rethrown unchanged.
      if(!(e.getCause() instanceof DeadObjectException)) {
        throw e;
      }
      return null;
    }
  }

  /**
   * Retrieve and return the ApplicationInfo object of a given package installed on the system, or
   * {@code null} if the app is not installed or the package manager has died.
   *
   * @param packageName - the packageName of the app
   * @param flags - the same flags which can be passed into
   *     {@link PackageManager#getApplicationInfo(String, int)}
   */
  public ApplicationInfo getExternalApplicationInfo(String packageName, int flags) {
    try {
      return mPackageManager.getApplicationInfo(packageName, flags);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
    catch(RuntimeException e) {
      // Same rule as getExternalPackageInfo: only a wrapped DeadObjectException becomes null,
      // everything else propagates.
      if(!(e.getCause() instanceof DeadObjectException)) {
        throw e;
      }
      return null;
    }
  }

  /**
   * Determine if an application is installed on the system. Return true if installed, false
   * otherwise.
   */
  public boolean isExternalAppInstalled(String packageName) {
    // A dead package manager also reports false here, so false does not prove the app is absent.
    return getExternalPackageInfo(packageName, 0) != null;
  }
}
