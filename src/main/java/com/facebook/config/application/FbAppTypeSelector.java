/*
 * Picks an FbAppType from the build's keystore type: "inhouse" gives the in-house choice and
 * "debug" gives the dev one.
 */
package com.facebook.config.application;

import com.facebook.common.build.config.BuildConfig;

public class FbAppTypeSelector {
  public static FbAppType selectAppTypeForSample(FbAppType devFbAppType,
      FbAppType appType, String errorMessage) {
    String keystoreType = BuildConfig.KEYSTORE_TYPE;

    if ("inhouse".equals(keystoreType)) {
      return appType;
    } else if ("debug".equals(keystoreType)) {
      return devFbAppType;
    } else {
      // Unlike selectAppType, any other keystore type, null included, throws with the caller's
      // message.
      throw new RuntimeException(errorMessage);
    }
  }

  public static FbAppType selectAppType(FbAppType devFbAppType,
      FbAppType inhouseFbAppType, FbAppType prodFbAppType) {
    String keystoreType = BuildConfig.KEYSTORE_TYPE;

    if ("inhouse".equals(keystoreType)) {
      return inhouseFbAppType;
    } else if ("debug".equals(keystoreType)) {
      return devFbAppType;
    } else {
      // Every keystore type other than the two named ones, null included, is treated as
      // production.
      return prodFbAppType;
    }
  }
}
