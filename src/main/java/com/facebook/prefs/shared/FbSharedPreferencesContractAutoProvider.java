/*
 * Dependency-injection provider that builds the contract from the authority and permission strings
 * bound under their qualifier annotations.
 */
package com.facebook.prefs.shared;

import com.facebook.inject.AbstractProvider;

public final class FbSharedPreferencesContractAutoProvider
    extends AbstractProvider<FbSharedPreferencesContract> {
  @Override
  public FbSharedPreferencesContract get() {
    return new FbSharedPreferencesContract(
        getInstance(String.class, FbSharedPreferencesContentProviderAuthority.class),
        getInstance(String.class, FbSharedPreferencesContentProviderPermission.class));
  }
}
