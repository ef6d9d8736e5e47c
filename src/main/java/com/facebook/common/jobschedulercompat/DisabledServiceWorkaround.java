package com.facebook.common.jobschedulercompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.debug.log.BLog;

/**
 * Provides a workaround for buggy behavior in {@link JobScheduler}.
 */
public class DisabledServiceWorkaround {
  private static final String TAG = "DisabledServiceWorkaround";

  /**
   * Some {@link JobScheduler} implementations throw an {@link IllegalArgumentException} if
   * the service was disabled. In order to provide predictable behavior in this situation
   * ("won't schedule because disabled, return null result") the thrown exception is ignored
   * (after logging) iff {@link PackageManager#getComponentEnabledSetting(ComponentName)} returns
   * neither {@link PackageManager#COMPONENT_ENABLED_STATE_ENABLED} nor
   * {@link PackageManager#COMPONENT_ENABLED_STATE_DEFAULT}. Otherwise the exception is thrown.
   *
   * @throws RuntimeException rethrow of iae
   */
  public static void maybeExcuseSchedulingFailure(
      Context context,
      ComponentName componentName,
      IllegalArgumentException iae
  ) throws RuntimeException {
    PackageManager pm = context.getPackageManager();
    int enabledState = pm.getComponentEnabledSetting(componentName);
    // Enabled or default means the service should be reachable, so the exception is a real failure
    // and goes to the caller.
    switch (enabledState) {
      case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
      case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
        throw iae;
      // Any other state, such as disabled by user or app, is excused: the failure is logged and
      // the method returns normally.
      default: // disabled
        BLog.i(TAG, iae, "Service has been disabled; cannot schedule job for %s", componentName);
        break;
    }
  }
}
