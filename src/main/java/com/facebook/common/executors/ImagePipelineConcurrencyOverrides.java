package com.facebook.common.executors;

/**
 * Interface that can be used to modify the number of threads in the imagepipeline thread pools.
 *
 * Usage:
 *   Create a class that implements this interface
 *   Bind that class into the ImagePipelineConcurrencyOverrides set.
 */
public interface ImagePipelineConcurrencyOverrides {
  /**
   * Get a new maximum concurrency for the off-ui thread ImagePipeline pool.
   */
  int getImageOffUiThreadOverride(int defaultMaxThreads);

  /**
   * Get a new maximum concurrency for the image transform pool.
   */
  int getImageTransformOverride(int defaultMaxThreads);

  /**
   * Get a new maximum concurrency for the image cache pool.
   */
  int getImageCacheOverride(int defaultMaxThreads);
}
