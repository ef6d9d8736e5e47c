/*
 * Hands the injection framework the same-thread Executor produced by the executors module's
 * provider method.
 */
package com.facebook.common.executors;

import com.facebook.inject.AbstractProvider;

import java.util.concurrent.Executor;

public final class Executor_SameThreadExecutorMethodAutoProvider
    extends AbstractProvider<Executor> {
  @Override
  public Executor get() {
    return ExecutorsModule.provideSameThreadExecutor();
  }
}
