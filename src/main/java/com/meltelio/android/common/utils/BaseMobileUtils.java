package com.meltelio.android.common.utils;

import android.content.Context;

/**
 * Base of the MobileUtils implementations: the context they read the device state through.
 */
public abstract class BaseMobileUtils implements MobileUtils {
  /**
   * Kept for the object's whole lifetime.
   */
  protected final Context context;

  public BaseMobileUtils(Context context) {
    this.context = context;
  }
}
