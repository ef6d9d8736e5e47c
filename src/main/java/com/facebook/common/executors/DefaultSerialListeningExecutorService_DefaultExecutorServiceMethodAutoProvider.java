/*
 * Hands the injection framework a serial executor. It looks up the default ExecutorService, the
 * background work logger and the status controller from the injector, then passes them to the
 * module's provider method.
 */
package com.facebook.common.executors;

import com.facebook.inject.AbstractProvider;

import java.util.concurrent.ExecutorService;

public final class DefaultSerialListeningExecutorService_DefaultExecutorServiceMethodAutoProvider
    extends AbstractProvider<DefaultSerialListeningExecutorService> {
  @Override
  public DefaultSerialListeningExecutorService get() {
    return ExecutorsModule.provideDefaultSerialExecutor(
        getInstance(
            ExecutorService.class,
            DefaultExecutorService.class), getInstance(BackgroundWorkLogger.class), getInstance(ConstrainedExecutorsStatusController.class));
  }
}
