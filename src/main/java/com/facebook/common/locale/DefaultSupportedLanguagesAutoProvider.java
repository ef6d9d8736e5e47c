/*
 * Builds a new DefaultSupportedLanguages on every get call, with no injector lookups, because its
 * constructor takes no arguments.
 */
package com.facebook.common.locale;

import com.facebook.inject.AbstractProvider;

/**
 * Auto-generated provider method.
 */
public final class DefaultSupportedLanguagesAutoProvider extends AbstractProvider<DefaultSupportedLanguages> {
  @Override
  public DefaultSupportedLanguages get() {
    return new DefaultSupportedLanguages(
        );
  }
}
