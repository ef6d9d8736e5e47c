/*
 * A future callback that ignores success and turns any failure into an exception on the thread
 * running the callback.
 */
package com.facebook.common.executors;

import com.google.common.base.Throwables;
import com.google.common.util.concurrent.FutureCallback;

import javax.inject.Inject;

/**
 * A FutureCallback that crashes on failure.
 */
public class CrashingFutureCallback implements FutureCallback<Object> {
  @Inject
  public CrashingFutureCallback() {}

  @Override
  public void onSuccess(Object result) {
  }

  @Override
  public void onFailure(Throwable t) {
    // Unchecked throwables are rethrown as they are; checked ones are wrapped in a
    // RuntimeException.
    throw Throwables.propagate(t);
  }
}
