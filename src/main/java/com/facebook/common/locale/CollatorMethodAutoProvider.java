/*
 * Supplies the default Collator by fetching the Locale from the injector and passing it to
 * LocaleModule.
 */
package com.facebook.common.locale;

import com.facebook.inject.AbstractProvider;

import java.text.Collator;
import java.util.Locale;

/**
 * Auto-generated provider method.
 */
public final class CollatorMethodAutoProvider extends AbstractProvider<Collator> {
  @Override
  public Collator get() {
    return LocaleModule.provideDefaultCollator(getInstance(Locale.class));
  }
}
