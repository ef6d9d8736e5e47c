/*
 * Gives the injector a JsonLoggerStub whenever that type is requested.
 */
package com.facebook.common.json;

import com.facebook.inject.AbstractProvider;

/**
 * Provider for {@link JsonLoggerStub}.
 */
public final class JsonLoggerStubAutoProvider extends AbstractProvider<JsonLoggerStub> {
  @Override
  public JsonLoggerStub get() {
    // The stub takes no constructor arguments, so no injector lookups happen here.
    return new JsonLoggerStub();
  }
}
