/*
 * Builds the executor service factory from injected dependencies, giving it the thread pool
 * factory, background work logger and status controller directly.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;

/**
 * Auto provider for ConstrainedListeningExecutorServiceFactory
 */
public final class ConstrainedListeningExecutorServiceFactoryAutoProvider extends AbstractProvider<ConstrainedListeningExecutorServiceFactory> {
  @Override
  public ConstrainedListeningExecutorServiceFactory get() {
    // The viewer context manager is passed as a provider, so the factory resolves it only when
    // asked rather than here.
    return new ConstrainedListeningExecutorServiceFactory(
        getInstance(ThreadPoolFactory.class),
        getInstance(BackgroundWorkLogger.class),
        getProvider(ViewerContextManager.class),
            getInstance(ConstrainedExecutorsStatusController.class));
  }
}
