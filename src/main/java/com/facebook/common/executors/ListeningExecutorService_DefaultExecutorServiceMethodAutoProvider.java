/*
 * Supplies the default ListeningExecutorService from
 * ExecutorsModule.provideDefaultExecutorService, which takes an existing ThreadPoolExecutor rather
 * than a ThreadPoolFactory.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.ThreadPoolExecutor;

public final class ListeningExecutorService_DefaultExecutorServiceMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // The pool is the ThreadPoolExecutor qualified by SharedThreadPool, followed by the work
    // logger, viewer-context provider and status controller.
    return ExecutorsModule.provideDefaultExecutorService(getInstance(ThreadPoolExecutor.class, SharedThreadPool.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class));
  }
}
