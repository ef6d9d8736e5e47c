/*
 * Builds a BasicDateTimeFormat for injection, passing a lazily fetched Locale rather than
 * resolving one now.
 */
package com.facebook.common.i18n;

import com.facebook.inject.AbstractProvider;

import java.util.Locale;

public final class BasicDateTimeFormatAutoProvider extends AbstractProvider<BasicDateTimeFormat> {
  @Override
  public BasicDateTimeFormat get() {
    return new BasicDateTimeFormat(getLazy(Locale.class));
  }
}
