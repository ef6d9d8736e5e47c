/*
 * Supplies the image-cache ListeningExecutorService from
 * ExecutorsModule.provideImageCacheRequestListeningExecutor.
 */
package com.facebook.common.executors;

import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

public final class ListeningExecutorService_ImageCacheRequestExecutorMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // Its only dependency is the PrioritizedExecutorService qualified by
    // ImageCacheRequestExecutor.
    return ExecutorsModule.provideImageCacheRequestListeningExecutor(getInstance(PrioritizedExecutorService.class, ImageCacheRequestExecutor.class));
  }
}
