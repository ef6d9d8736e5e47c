/*
 * An injector provider that passes the injected FbHandlerThreadFactory to
 * ExecutorsModule.provideHandlerThread and returns the HandlerThread it produces.
 */
package com.facebook.common.executors;

import android.os.HandlerThread;

import com.facebook.inject.AbstractProvider;

public final class HandlerThreadMethodAutoProvider extends AbstractProvider<HandlerThread> {

  @Override
  public HandlerThread get() {
    return ExecutorsModule.provideHandlerThread(
        getInstance(FbHandlerThreadFactory.class));
  }
}
