/*
 * Supplies the FbSharedPreferencesInitializer by returning whatever
 * FbSharedPreferencesDefaultConfigModule.provideDefaultInitializer produces, on every get() call.
 */
package com.facebook.prefs.shared.internal.config;

import com.facebook.inject.AbstractProvider;

public class FbSharedPreferencesInitializerMethodAutoProvider extends AbstractProvider<FbSharedPreferencesInitializer> {
  @Override
  public FbSharedPreferencesInitializer get() {
    return FbSharedPreferencesDefaultConfigModule.provideDefaultInitializer();
  }
}
