/*
 * Supplies the browser background-request ListeningExecutorService by passing
 * ExecutorsModule.provideBrowserBackgroundRequestExecutor the thread-pool factory, work logger,
 * viewer-context provider and constrained-executor status controller.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class ListeningExecutorService_BrowserBackgroundRequestExecutorMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // The dependencies are looked up again on each get() call, left to right.
    return ExecutorsModule.provideBrowserBackgroundRequestExecutor(getInstance(ThreadPoolFactory.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class));
  }
}
