/*
 * Builds Locales from the injected SupportedLanguages and a Locale provider, which Locales queries
 * each time it needs the locale.
 */
package com.facebook.common.locale;

import com.facebook.inject.AbstractProvider;

import java.util.Locale;

/**
 * Auto-generated provider method.
 */
public final class LocalesAutoProvider extends AbstractProvider<Locales> {
  @Override
  public Locales get() {
    return new Locales(
        getInstance(SupportedLanguages.class),
            getProvider(Locale.class));
  }
}
