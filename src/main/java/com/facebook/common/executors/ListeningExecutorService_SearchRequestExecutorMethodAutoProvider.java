/*
 * Supplies the search-request ListeningExecutorService by passing
 * ExecutorsModule.provideUbersearchRequestExecutor the thread-pool factory, work logger,
 * viewer-context provider and constrained-executor status controller.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class ListeningExecutorService_SearchRequestExecutorMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // This calls provideUbersearchRequestExecutor, so that module method is the one to change.
    return ExecutorsModule.provideUbersearchRequestExecutor(getInstance(ThreadPoolFactory.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class));
  }
}
