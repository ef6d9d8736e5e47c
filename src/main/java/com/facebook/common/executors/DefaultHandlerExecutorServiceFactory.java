/*
 * Builds executor services that each run their work on a new, dedicated thread. Every create call
 * makes a named HandlerThread with the given priority and logging flag, starts it, and wraps a
 * Handler bound to that thread's looper.
 */
package com.facebook.common.executors;

import android.os.Handler;
import android.os.HandlerThread;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A {@link HandlerExecutorServiceFactory} that uses a new {@link HandlerThread} created using a
 * {@link FbHandlerThreadFactory}.
 */
@Singleton
public class DefaultHandlerExecutorServiceFactory implements HandlerExecutorServiceFactory {
  private final FbHandlerThreadFactory mFbHandlerThreadFactory;

  @Inject
  public DefaultHandlerExecutorServiceFactory(FbHandlerThreadFactory fbHandlerThreadFactory) {
    mFbHandlerThreadFactory = fbHandlerThreadFactory;
  }

  @Override
  public HandlerListeningExecutorService create(
      String name,
      ThreadPriority priority,
      boolean enableLogging) {
    HandlerThread handlerThread =
        mFbHandlerThreadFactory.createHandlerThread(name, priority, enableLogging);
    // The thread has to be started before getLooper is called. On a thread that is not alive,
    // getLooper returns null instead of waiting for the looper to be prepared.
    handlerThread.start();

    Handler handler = new Handler(handlerThread.getLooper());
    return new HandlerListeningExecutorServiceImpl(handler);
  }
}
