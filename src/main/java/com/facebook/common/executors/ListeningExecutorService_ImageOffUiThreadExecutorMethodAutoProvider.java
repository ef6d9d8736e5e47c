/*
 * Supplies the off-UI-thread image ListeningExecutorService from
 * ExecutorsModule.provideImageOffUiThreadExecutor, with the usual pool dependencies plus
 * concurrency overrides.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class ListeningExecutorService_ImageOffUiThreadExecutorMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // getSet passes every bound ImagePipelineConcurrencyOverrides; that interface lets an
    // implementation replace the pool's default maximum thread count.
    return ExecutorsModule.provideImageOffUiThreadExecutor(getInstance(ThreadPoolFactory.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class), getSet(ImagePipelineConcurrencyOverrides.class));
  }
}
