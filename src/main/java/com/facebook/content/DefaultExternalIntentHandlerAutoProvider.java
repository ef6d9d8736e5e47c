/*
 * Supplies the injector with a DefaultExternalIntentHandler wired to the IntentSanitizer it looks
 * up.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class DefaultExternalIntentHandlerAutoProvider
    extends AbstractProvider<DefaultExternalIntentHandler> {
  @Override
  public DefaultExternalIntentHandler get() {
    return new DefaultExternalIntentHandler(getInstance(IntentSanitizer.class));
  }
}
