package com.facebook.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
  /**
   * Checks if a specific permission is granted.
   * @param permission Permission string, like {@link android.Manifest.permission#READ_CONTACTS}.
   * @return {@code true} if the permission is granted; {@code false} otherwise or if the check throws.
   */
  public static boolean isPermissionGranted(Context c, String permission) {
    try {
      // The result holds if either the caller's process or this one has the permission.
      return c.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    } catch (RuntimeException e) {
      return false;
    }
  }
}
