/*
 * Builds an FbObjectMapper for the injector from the JsonFactory and JsonLogger it looks up,
 * constructing a fresh mapper on each get() call.
 */
package com.facebook.common.json;

import com.facebook.inject.AbstractProvider;
import com.fasterxml.jackson.core.JsonFactory;

/**
 * Provider for {@link FbObjectMapper}.
 */
public final class FbObjectMapperAutoProvider extends AbstractProvider<FbObjectMapper> {
  @Override
  public FbObjectMapper get() {
    return new FbObjectMapper(getInstance(JsonFactory.class), getInstance(JsonLogger.class));
  }
}
