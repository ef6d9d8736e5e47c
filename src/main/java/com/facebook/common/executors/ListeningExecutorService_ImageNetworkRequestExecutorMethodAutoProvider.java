/*
 * Supplies the image network-request ListeningExecutorService by passing
 * ExecutorsModule.provideImageNetworkRequestExecutor the thread-pool factory, work logger,
 * viewer-context provider and constrained-executor status controller.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class ListeningExecutorService_ImageNetworkRequestExecutorMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // Only ViewerContextManager goes through getProvider; the rest use getInstance.
    return ExecutorsModule.provideImageNetworkRequestExecutor(getInstance(ThreadPoolFactory.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class));
  }
}
