/*
 * Supplies FbObjectMapper through the module's provideObjectMapper method rather than the
 * constructor, so any setup that method adds applies here.
 */
package com.facebook.common.json;

import com.facebook.inject.AbstractProvider;
import com.fasterxml.jackson.core.JsonFactory;

/**
 * Provider for {@link FbObjectMapper} backed by {@link FbJsonModule#provideObjectMapper}.
 */
public final class FbObjectMapperMethodAutoProvider extends AbstractProvider<FbObjectMapper> {
  @Override
  public FbObjectMapper get() {
    // Both dependencies are resolved from the injector first, JsonFactory then JsonLogger by
    // Java's left-to-right argument order, before the module method runs.
    return FbJsonModule.provideObjectMapper(getInstance(JsonFactory.class), getInstance(JsonLogger.class));
  }
}
