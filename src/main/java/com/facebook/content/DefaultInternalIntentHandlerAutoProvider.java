/*
 * Supplies the injector with a DefaultInternalIntentHandler, which needs no dependencies.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class DefaultInternalIntentHandlerAutoProvider
    extends AbstractProvider<DefaultInternalIntentHandler> {
  @Override
  public DefaultInternalIntentHandler get() {
    return new DefaultInternalIntentHandler();
  }
}
