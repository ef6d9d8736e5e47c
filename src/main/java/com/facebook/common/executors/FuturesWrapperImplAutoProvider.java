/*
 * An injector provider that returns a new FuturesWrapperImpl, built with no dependencies, on each
 * get call.
 */
package com.facebook.common.executors;

import com.facebook.inject.AbstractProvider;

public final class FuturesWrapperImplAutoProvider extends AbstractProvider<FuturesWrapperImpl> {

  @Override
  public FuturesWrapperImpl get() {
    return new FuturesWrapperImpl(
        );
  }
}
