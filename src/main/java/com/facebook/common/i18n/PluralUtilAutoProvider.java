/*
 * Builds a PluralUtil for injection from the injected Resources, which it uses to look up quantity
 * strings.
 */
package com.facebook.common.i18n;

import android.content.res.Resources;

import com.facebook.inject.AbstractProvider;

public final class PluralUtilAutoProvider extends AbstractProvider<PluralUtil> {
  @Override
  public PluralUtil get() {
    return new PluralUtil(getInstance(Resources.class));
  }
}
