/*
 * Dependency-injection provider that builds a new storage instance on each get(), resolving the
 * content resolver, the contract and the InsecureRandom-qualified Random, and wrapping the error
 * reporter in a Lazy.
 */
package com.facebook.prefs.shared;

import android.content.ContentResolver;

import com.facebook.common.errorreporting.FbErrorReporter;
import com.facebook.common.random.InsecureRandom;
import com.facebook.inject.AbstractProvider;

import java.util.Random;

public final class FbSharedPreferencesContentResolverStorageAutoProvider
    extends AbstractProvider<FbSharedPreferencesContentResolverStorage> {
  @Override
  public FbSharedPreferencesContentResolverStorage get() {
    return new FbSharedPreferencesContentResolverStorage(
        getInstance(ContentResolver.class),
        getInstance(FbSharedPreferencesContract.class),
        getInstance(Random.class, InsecureRandom.class),
        getLazy(FbErrorReporter.class));
  }
}
