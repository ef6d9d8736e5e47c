/*
 * Gives access to build and version details through one lazily created instance. instance() uses
 * double-checked locking on a volatile field to load it once. It instantiates a class named by
 * string through its public no-argument constructor, and falls back to FallbackVersionInfo when
 * that fails.
 */
package com.meltelio.android.common;

import com.facebook.common.build.config.BuildConfig;
import com.meltelio.android.common.utils.Logger;

import java.lang.reflect.InvocationTargetException;

public abstract class VersionInfo {
  public static boolean DEBUG_VERSION = BuildConfig.SHOULD_LOG;
  public static boolean DEBUG_NETWORK_VERSION = false;

  private static Object versionInfoLock = new Object();
  /**
   * Volatile, so a thread reading it outside the lock sees a fully constructed object.
   */
  private static volatile VersionInfo versionInfo = null;
  public static VersionInfo instance() {
    if (versionInfo == null) {
      synchronized(versionInfoLock) {
        // The second check stops a thread that waited on the lock from loading a second instance.
        if (versionInfo == null) {
          versionInfo = loadVersionInfo();
        }
      }
    }
    return versionInfo;
  }
  private static VersionInfo loadVersionInfo() {
    try {
      return (VersionInfo) Class.forName("com.meltelio.android.onavoid.RealVersionInfo").getConstructor().newInstance();
    } catch (IllegalArgumentException | SecurityException | InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException e) {
      // Real version info not available; silently use the fallback.
    } catch (Exception e) {
      Logger.efmt("Unexpected exception loading version info, using fallback version info");
      Logger.e(e);
    }
    return new FallbackVersionInfo();
  }

  public abstract String getAboutVersion();
  public abstract String getBuildTimestamp();
  public abstract String getClientVersion();
  public abstract String getGitHash();
  public abstract String getSimpleVersion();
  public abstract boolean isInternalBuild(); // Determined at run time, unlike DEBUG_VERSION, which comes from the build config
}
