/*
 * Guesses the handset maker from installed package name prefixes. The first package that matches a
 * prefix decides, and only HTC, Motorola, Samsung or Unknown can come out of this method.
 */
package com.meltelio.android.common.utils;

import android.content.Context;

public enum Manufacturer {
  Unknown, Acer, Asus, Dell, HTC, Huawei, Kyocera, LG, Motorola, Samsung, Sharp, SonyEricsson;

  public static Manufacturer determineHandsetManufacturerUsingVoodo(Context context) {
    for (String packageName : new ProcessUtils(context).getInstalledPackageNames()) {
      if (packageName.startsWith("com.htc")) {
        return HTC;
      } else if (packageName.startsWith("com.motorola")) {
        return Motorola;
      } else if (packageName.startsWith("com.sec.android")) {
        return Samsung;
      }
    }
    return Unknown;
  }
}
