/*
 * Supplies the background ListeningExecutorService by passing a thread-pool factory, work logger,
 * viewer-context provider and constrained-executor status controller to
 * ExecutorsModule.provideBackgroundExecutorService.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class ListeningExecutorService_BackgroundExecutorServiceMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // ViewerContextManager comes through getProvider, while the other three come from getInstance.
    return ExecutorsModule.provideBackgroundExecutorService(getInstance(ThreadPoolFactory.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class));
  }
}
