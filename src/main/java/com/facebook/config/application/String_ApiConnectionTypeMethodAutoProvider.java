/*
 * Supplies the API connection type string to the injector, delegating each request to
 * FbAppTypeModule.
 */
package com.facebook.config.application;

import com.facebook.inject.AbstractProvider;

public final class String_ApiConnectionTypeMethodAutoProvider extends AbstractProvider<String> {
  @Override public String get() {
    return FbAppTypeModule.provideApiConnectionType();
  }
}
