/*
 * Supplies the foreground ListeningExecutorService by passing
 * ExecutorsModule.provideForegroundExecutorService the thread-pool factory, work logger,
 * viewer-context provider and constrained-executor status controller.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class ListeningExecutorService_ForegroundExecutorServiceMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // ViewerContextManager is passed as a provider; the other arguments are instances.
    return ExecutorsModule.provideForegroundExecutorService(getInstance(ThreadPoolFactory.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class));
  }
}
