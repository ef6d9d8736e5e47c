/*
 * Supplies a SignatureType by first resolving the FbAppType from the injector, then passing it to
 * FbAppTypeModule.
 */
package com.facebook.config.application;

import com.facebook.common.build.SignatureType;
import com.facebook.inject.AbstractProvider;

public final class SignatureTypeMethodAutoProvider extends AbstractProvider<SignatureType> {
  @Override public SignatureType get() {
    return FbAppTypeModule.provideSignatureType(getInstance(FbAppType.class));
  }
}
