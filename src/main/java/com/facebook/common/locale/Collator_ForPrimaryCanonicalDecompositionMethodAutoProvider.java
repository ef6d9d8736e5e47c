/*
 * Supplies LocaleModule's primary canonical decomposition Collator; each get call first fetches
 * the Locale instance from the injector and hands it to LocaleModule.
 */
package com.facebook.common.locale;

import com.facebook.inject.AbstractProvider;

import java.text.Collator;
import java.util.Locale;

/**
 * Auto-generated provider method.
 */
public final class Collator_ForPrimaryCanonicalDecompositionMethodAutoProvider extends AbstractProvider<Collator> {
  @Override
  public Collator get() {
    return LocaleModule.providePrimaryCanonicalDecompositionCollator(getInstance(Locale.class));
  }
}
