package com.meltelio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import javax.inject.Inject;

/**
 * The installed version of this app.
 */
public class PackageUtils {
  private final Context context;

  @Inject
  public PackageUtils(Context context) {
    this.context = context;
  }

  public int getVersionCode() {
    PackageInfo info = getPackageInfo();
    return info == null ? 0 : info.versionCode;
  }

  public String getVersionName() {
    PackageInfo info = getPackageInfo();
    return info == null ? "" : info.versionName;
  }

  private PackageInfo getPackageInfo() {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
