/*
 * Gets the FbAppType from the injector and has FbAppTypeModule derive the IntendedAudience from
 * it.
 */
package com.facebook.config.application;

import com.facebook.inject.AbstractProvider;

public final class IntendedAudienceMethodAutoProvider extends AbstractProvider<IntendedAudience> {
  @Override public IntendedAudience get() {
    return FbAppTypeModule.provideIntendedAudience(getInstance(FbAppType.class));
  }
}
