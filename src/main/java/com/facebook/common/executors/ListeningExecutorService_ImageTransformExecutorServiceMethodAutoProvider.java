/*
 * Supplies the image-transform ListeningExecutorService from
 * ExecutorsModule.provideImageTransformExecutor, with the usual pool dependencies plus concurrency
 * overrides.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class ListeningExecutorService_ImageTransformExecutorServiceMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // The last argument is the set of ImagePipelineConcurrencyOverrides, whose
    // getImageTransformOverride can change this pool's default maximum.
    return ExecutorsModule.provideImageTransformExecutor(getInstance(ThreadPoolFactory.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class), getSet(ImagePipelineConcurrencyOverrides.class));
  }
}
