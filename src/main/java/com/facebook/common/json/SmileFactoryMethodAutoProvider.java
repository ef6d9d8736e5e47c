/*
 * Supplies SmileFactory by resolving the bound ObjectMapper and passing it to the module's
 * provideSmileFactory method, which builds the factory.
 */
package com.facebook.common.json;

import com.facebook.inject.AbstractProvider;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.smile.SmileFactory;

/**
 * Provider for {@link SmileFactory} backed by {@link FbJsonModule#provideSmileFactory}.
 */
public final class SmileFactoryMethodAutoProvider extends AbstractProvider<SmileFactory> {
  @Override
  public SmileFactory get() {
    // The ObjectMapper is looked up each time get() runs, before the module method is called.
    return FbJsonModule.provideSmileFactory(getInstance(ObjectMapper.class));
  }
}
