package com.meltelio.android.common.utils;

import android.content.Context;
import android.os.Build;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

/**
 * The device's build and locale, as the server receives them at registration.
 */
public class AndroidSpecs {
  public static enum AndroidSpecsKey {
    versionRelease, versionSdkInt, device, model, manufacturer, brand, product, locale
  }

  public final Map<String, String> specs;

  public AndroidSpecs(Context context) {
    // String.valueOf turns a null Build field into "null", since ImmutableMap rejects null values.
    specs = ImmutableMap.<String, String>builder()
        .put(AndroidSpecsKey.versionRelease.name(), String.valueOf(Build.VERSION.RELEASE))
        .put(AndroidSpecsKey.versionSdkInt.name(), String.valueOf(Build.VERSION.SDK_INT))
        .put(AndroidSpecsKey.device.name(), String.valueOf(Build.DEVICE))
        .put(AndroidSpecsKey.model.name(), String.valueOf(Build.MODEL))
        .put(AndroidSpecsKey.manufacturer.name(), String.valueOf(Build.MANUFACTURER))
        .put(AndroidSpecsKey.brand.name(), String.valueOf(Build.BRAND))
        .put(AndroidSpecsKey.product.name(), String.valueOf(Build.PRODUCT))
        .put(AndroidSpecsKey.locale.name(), getLocale(context))
        .build();
  }

  public String get(AndroidSpecsKey key) {
    // Keys are the enum constants' names, so renaming a constant changes the key the server
    // receives.
    return specs.get(key.name());
  }

  /** The locale the app's resources use, e.g. "en_US". */
  public static String getLocale(Context context) {
    // Locale.toString drops missing parts, so a locale with no country gives just "en".
    Locale locale = context.getResources().getConfiguration().locale;
    return locale.toString();
  }
}
