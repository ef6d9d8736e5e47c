/*
 * Supplies the injector with the FbAppType that FbAppTypeModule provides on each request.
 */
package com.facebook.config.application;

import com.facebook.inject.AbstractProvider;

public final class FbAppTypeMethodAutoProvider extends AbstractProvider<FbAppType> {
  @Override public FbAppType get() {
    return FbAppTypeModule.provideFbAppType();
  }
}
