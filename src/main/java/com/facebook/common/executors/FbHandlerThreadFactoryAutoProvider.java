/*
 * An injector provider that builds a new FbHandlerThreadFactory from the injected
 * BackgroundWorkLogger on each get call.
 */
package com.facebook.common.executors;

import com.facebook.inject.AbstractProvider;

public final class FbHandlerThreadFactoryAutoProvider extends AbstractProvider<FbHandlerThreadFactory> {

  @Override
  public FbHandlerThreadFactory get() {
    return new FbHandlerThreadFactory(
        getInstance(BackgroundWorkLogger.class));
  }
}
