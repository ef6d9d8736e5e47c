/*
 * Determines the app's install time and keeps it in the "install_time" shared preferences under
 * installTimestampMs, where -1 means unset. The first lookup takes the earliest of the APK file's
 * modification time and the package manager's first install time, then stores it. Later lookups
 * return the stored value. updateInstallTime can lower a stored time that is unset or in the
 * future, using the current time as one more candidate.
 */
package com.meltelio.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.util.Date;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class InstallTime {

  /**
   * Loaded lazily by prefs(), so construction does not touch storage.
   */
  private SharedPreferences mPrefs;
  private Context mContext;

  @Inject
  public InstallTime(Context context) {
    this.mContext = context;
  }

  /**
   * Calculates the install time of the application.
   * <p/>
   * Returns the timestamp stored in SharedPreferences by previous calls, if any. Otherwise the
   * earliest of the APK file modification time and the package manager's first install time is
   * used and stored.
   *
   * @return {@link Date} object of the install time or <code>null</code>
   *         if it can't be determined
   */
  public Date getInstallTime() {
    Date installTime;
    final long storedTimestampMs = prefs().getLong("installTimestampMs", -1);
    // Any stored value, including 0, is used as is; only the -1 default triggers a recomputation.
    if (storedTimestampMs >= 0) {
      installTime = new Date(storedTimestampMs);
    } else {
      //There is no previous timestamp
      installTime = getEarliestDate(apkUpdateTime(), installTimeFromPackageManager());
      if (installTime == null) {
        return null;
      }

      saveInstallTime(installTime.getTime());
    }
    return installTime;
  }

  public DateTime getInstallDateTime() {
    // If getInstallTime() returns null, Joda takes a null instant as the current time.
    return new DateTime(getInstallTime());
  }

  public void updateInstallTime(Date now) {
    final long storedTime = prefs().getLong("installTimestampMs", -1);
    Date earliestDate;

    // Recomputes when nothing is stored or when the stored time lies after now; for example,
    // stored 2,000, now 1,500 and APK time 1,800 saves 1,500.
    if (storedTime < 0 || storedTime > now.getTime()) {
      earliestDate = getEarliestDate(now, apkUpdateTime(), installTimeFromPackageManager());
      if (earliestDate != null) {
        saveInstallTime(earliestDate.getTime());
      }
    }
  }

  private void saveInstallTime(long installTime) {
    prefs().edit().putLong(
        "installTimestampMs", installTime).apply();
  }

  private SharedPreferences prefs() {
    if (mPrefs == null) {
      mPrefs = mContext.getSharedPreferences(
          "install_time", Context.MODE_PRIVATE);
    }
    return mPrefs;
  }

  /**
   * A null result is replaced by the next date even when that date is null, so nulls are skipped:
   * (null, 5, 3) gives 3, and all nulls give null.
   */
  private Date getEarliestDate(Date... dates) {
    Date result = null;
    for(Date date : dates) {
      if(result == null) {
        result = date;
      } else if(date != null && date.before(result)) {
        result = date;
      }
    }
    return result;
  }

  private Date apkUpdateTime() {
    Date update = null;
    try {
      ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
          mContext.getPackageName(), 0);
      File apkFile = new File(appInfo.sourceDir);
      if (apkFile.exists()) {
        update = new Date(apkFile.lastModified());
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.e(e);
    }
    return update;
  }

  private Date installTimeFromPackageManager() {
    // firstInstallTime exists only from API 9 (Gingerbread); older versions give null here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      try {
        PackageInfo pkg = mContext.getPackageManager().getPackageInfo(
            mContext.getPackageName(), 0);
        return new Date(pkg.firstInstallTime);
      } catch (PackageManager.NameNotFoundException e) {
        Logger.e(e);
      }
    }
    return null;

  }
}
