/*
 * Builds an I18nJoiner with a Locale provider, so the joiner asks for the Locale on every call.
 */
package com.facebook.common.i18n;

import com.facebook.inject.AbstractProvider;

import java.util.Locale;

public final class I18nJoinerAutoProvider extends AbstractProvider<I18nJoiner> {
  @Override
  public I18nJoiner get() {
    return new I18nJoiner(getProvider(Locale.class));
  }
}
