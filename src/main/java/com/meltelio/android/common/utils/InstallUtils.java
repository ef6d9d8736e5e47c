package com.meltelio.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.client.ConfigChangeUploaderService;
import com.meltelio.android.common.storage.Eventer;

import java.io.File;
import java.util.Date;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * Works out when the app was first installed and caches it in the "install_time" preferences. It
 * also reports which package installed the app as events.
 */
public class InstallUtils {
  private final Eventer eventer;

  private SharedPreferences mPrefs;
  private Context mContext;

  @Inject
  public InstallUtils(Context context, Eventer eventer) {
    mContext = context;
    this.eventer = eventer;
  }

  public Date getInstallTime() {
    Date result = null;

    // Check if we really know the time.
    long currentInstallTime =
        prefs().getLong("installTimestampMs", -1L);

    // A negative stored value means no time has been saved yet, so any timestamp of zero or more
    // counts as known.
    if (currentInstallTime >= 0) {
      // If we've already saved the time, use that.
      result = new Date(currentInstallTime);
    } else {
      // Otherwise, try to get the most accurate result we can.
      result = getEarliestDate(apkUpdateTime(), installTimeFromPackageManager());
      // The result is null only when both the APK file time and the package manager time are
      // unavailable. In that case nothing is saved and the next call tries again.
      if (result != null) {
        // If we've got a valid result, store it so that we don't
        // do this work again.
        saveInstallTime(result.getTime());
      }
    }

    return result;
  }

  public DateTime getInstallDateTime() {
    // A null install time gives the current instant here, because Joda treats a null instant as
    // now.
    return new DateTime(getInstallTime());
  }

  /**
   * Only moves the stored install time earlier, never later. A date after the stored time leaves
   * it untouched.
   */
  public void updateInstallTime(Date userDataChangeDate) {
    final long currentInstallTime =
        prefs().getLong("installTimestampMs", -1L);

    // If the stored install time is either unknown or later than the given date, replace it with
    // the earliest of the given date, the apk's modification time and the package manager's
    // first install time.
    if (currentInstallTime < 0 || currentInstallTime > userDataChangeDate.getTime()) {
      Date result =
          getEarliestDate(userDataChangeDate, apkUpdateTime(), installTimeFromPackageManager());
      if (result != null) {
        // save the minimum of the calculated values.
        saveInstallTime(result.getTime());
      }
    }
  }

  public void fireInstallationSourceEvent() {
    fireInstallerEvent(false);
  }

  public void fireUpgradeSourceEvent() {
    fireInstallerEvent(true);
    // The upgrade event is also queued as a config change under the "installer" key.
    String installerName = InstallUtils.getInstallerName(mContext);
    ConfigChangeUploaderService.enqueueConfigChange(
        mContext, "installer", installerName);
  }

  public void fireInstallerEvent(Boolean isUpgrade) {
    String installerName = InstallUtils.getInstallerName(mContext);
    Logger.dfmt("Firing installation source event, source is: %s", installerName);
    eventer.addEvent(
        "meltelio_app_installer",
        ImmutableMap.of("installer", installerName, "upgrade", isUpgrade));
  }

  public static String getInstallerName(Context context) {
    // Returns the empty string when no installer is recorded, so event maps never get a null
    // value.
    return Strings.nullToEmpty(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
  }

  private void saveInstallTime(long ts) {
    prefs().edit().putLong("installTimestampMs", ts).apply();
  }

  /**
   * Loaded lazily on first use, so the constructor never touches storage.
   */
  private SharedPreferences prefs() {
    if (mPrefs == null) {
      mPrefs = mContext.getSharedPreferences("install_time", Context.MODE_PRIVATE);
    }
    return mPrefs;
  }

  /**
   * Returns the earliest non-null date, or null if every argument is null. A leading null is
   * replaced by the next value it meets.
   */
  private Date getEarliestDate(Date... dates) {
    Date res = null;
    for (Date date : dates) {
      if (res == null) {
        res = date;
      } else {
        if (date != null && date.before(res)) {
          res = date;
        }
      }
    }
    return res;
  }

  private Date apkUpdateTime() {
    Date res = null;
    try {
      ApplicationInfo info =
          mContext
              .getPackageManager()
              .getApplicationInfo(mContext.getPackageName(), 0 /* no flags needed */);
      File apkFile = new File(info.sourceDir);
      // A missing APK file yields null, which the caller treats as unknown.
      if (apkFile.exists()) {
        res = new Date(apkFile.lastModified());
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.e(e);
    }
    return res;
  }

  private Date installTimeFromPackageManager() {
    Date res = null;
    // firstInstallTime exists only from Gingerbread on. Older releases return null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      PackageInfo packageInfo;
      try {
        packageInfo =
            mContext
                .getPackageManager()
                .getPackageInfo(mContext.getPackageName(), 0 /* no flags needed */);
        res = new Date(packageInfo.firstInstallTime);
      } catch (PackageManager.NameNotFoundException e) {
        Logger.e(e);
      }
    }
    return res;
  }
}
