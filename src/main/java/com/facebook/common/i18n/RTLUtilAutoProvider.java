/*
 * Builds an RTLUtil for injection from the injected Context, whose resources and app info it
 * reads.
 */
package com.facebook.common.i18n;

import android.content.Context;

import com.facebook.inject.AbstractProvider;

public final class RTLUtilAutoProvider extends AbstractProvider<RTLUtil> {
  @Override
  public RTLUtil get() {
    return new RTLUtil(getInstance(Context.class));
  }
}
