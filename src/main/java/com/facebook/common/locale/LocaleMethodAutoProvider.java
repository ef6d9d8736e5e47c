/*
 * Supplies the Locale binding by delegating to LocaleModule.provideLocale, which takes no
 * arguments.
 */
package com.facebook.common.locale;

import com.facebook.inject.AbstractProvider;

import java.util.Locale;

/**
 * Auto-generated provider method.
 */
public final class LocaleMethodAutoProvider extends AbstractProvider<Locale> {
  @Override
  public Locale get() {
    return LocaleModule.provideLocale();
  }
}
