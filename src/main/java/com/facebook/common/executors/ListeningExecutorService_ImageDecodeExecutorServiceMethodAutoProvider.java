/*
 * Supplies the image-decode ListeningExecutorService from
 * ExecutorsModule.provideImageDecodeExecutor, which also needs a thread count besides the usual
 * pool dependencies.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class ListeningExecutorService_ImageDecodeExecutorServiceMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // The first argument is the Integer qualified by ImageDecodeExecutorService, then the factory,
    // logger, viewer-context provider and status controller.
    return ExecutorsModule.provideImageDecodeExecutor(getInstance(Integer.class, ImageDecodeExecutorService.class), getInstance(ThreadPoolFactory.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class));
  }
}
