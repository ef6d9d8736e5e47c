/*
 * Builds an AppInfo for the injector by looking up the PackageManager and ApplicationInfo its
 * constructor needs.
 */
package com.facebook.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.inject.AbstractProvider;

public final class AppInfoAutoProvider extends AbstractProvider<AppInfo> {
  @Override
  public AppInfo get() {
    return new AppInfo(getInstance(PackageManager.class), getInstance(ApplicationInfo.class));
  }
}
