/*
 * Supplies an Integer by returning whatever
 * FbSharedPreferencesDefaultConfigModule.provideDefaultWriteDelay produces, on every call.
 */
package com.facebook.prefs.shared.internal.config;

import com.facebook.inject.AbstractProvider;

public class Integer_DefaultWriteDelayMethodAutoProvider extends AbstractProvider<Integer> {
  @Override
  public Integer get() {
    return FbSharedPreferencesDefaultConfigModule.provideDefaultWriteDelay();
  }
}
