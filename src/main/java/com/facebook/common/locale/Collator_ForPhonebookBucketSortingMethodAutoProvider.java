/*
 * Supplies the Collator that LocaleModule builds for phonebook bucket sorting, fetching the Locale
 * from the injector on each get.
 */
package com.facebook.common.locale;

import com.facebook.inject.AbstractProvider;

import java.text.Collator;
import java.util.Locale;

/**
 * Auto-generated provider method.
 */
public final class Collator_ForPhonebookBucketSortingMethodAutoProvider extends AbstractProvider<Collator> {
  @Override
  public Collator get() {
    return LocaleModule.providePhonebookBucketSortingCollator(getInstance(Locale.class));
  }
}
