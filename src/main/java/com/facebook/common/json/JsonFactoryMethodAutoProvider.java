package com.facebook.common.json;

import com.facebook.inject.AbstractProvider;
import com.fasterxml.jackson.core.JsonFactory;

/**
 * Provider for {@link JsonFactory} backed by {@link FbJsonModule#provideJsonFactory}.
 */
public final class JsonFactoryMethodAutoProvider extends AbstractProvider<JsonFactory> {
  @Override
  public JsonFactory get() {
    // No dependencies; every call asks the module method for the factory.
    return FbJsonModule.provideJsonFactory();
  }
}
