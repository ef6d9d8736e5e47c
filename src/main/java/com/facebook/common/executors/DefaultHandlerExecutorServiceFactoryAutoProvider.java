/*
 * Supplies the factory to the injection framework, passing in the thread factory that the same
 * injector provides.
 */
package com.facebook.common.executors;

import com.facebook.inject.AbstractProvider;

public final class DefaultHandlerExecutorServiceFactoryAutoProvider
    extends AbstractProvider<DefaultHandlerExecutorServiceFactory> {
  @Override
  public DefaultHandlerExecutorServiceFactory get() {
    return new DefaultHandlerExecutorServiceFactory(
        getInstance(FbHandlerThreadFactory.class));
  }
}
