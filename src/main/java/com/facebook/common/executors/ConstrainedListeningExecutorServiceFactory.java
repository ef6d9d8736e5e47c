package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Builds constrained executors that share one logger and status controller and are wrapped to be
 * aware of the viewer context.
 */
@Singleton
public class ConstrainedListeningExecutorServiceFactory {

  private final ThreadPoolFactory mThreadPoolFactory;
  private final BackgroundWorkLogger mBackgroundWorkLogger;
  private final ConstrainedExecutorsStatusController mConstrainedExecutorsStatusController;
  private final Provider<ViewerContextManager> mViewerContextManagerProvider;

  @Inject
  public ConstrainedListeningExecutorServiceFactory(
      ThreadPoolFactory threadPoolFactory,
      BackgroundWorkLogger backgroundWorkLogger,
      Provider<ViewerContextManager> viewerContextManagerProvider,
      ConstrainedExecutorsStatusController constrainedExecutorsStatusController) {
    mThreadPoolFactory = threadPoolFactory;
    mBackgroundWorkLogger = backgroundWorkLogger;
    mViewerContextManagerProvider = viewerContextManagerProvider;
    mConstrainedExecutorsStatusController = constrainedExecutorsStatusController;
  }

  /**
   * Creates a ConstrainedListeningExecutorService
   * @param name Name of the ConstrainedListeningExecutorService
   * @param maxConcurrent Maximum number of concurrent workers
   * @param maxQueueSize Maximum queue size
   * @return ConstrainedListeningExecutorService backed by a foreground priority cached thread pool
   */
  public ConstrainedListeningExecutorService create(
      String name,
      int maxConcurrent,
      int maxQueueSize) {
    // Each call creates a new cached thread pool named after the executor, so executors never
    // share threads.
    return ExecutorsUserScopeHelper.wrapForUserAware(
        mViewerContextManagerProvider,
        DefaultConstrainedListeningExecutorService.newConstrainedExecutor(
          name,
          maxConcurrent,
          maxQueueSize,
          mThreadPoolFactory.createForegroundPriorityCachedThreadPool(name),
          mBackgroundWorkLogger,
          mConstrainedExecutorsStatusController));
  }

  /**
   * Creates a ConstrainedListeningExecutorService
   * @param name Name of the ConstrainedListeningExecutorService
   * @param maxConcurrent Maximum number of concurrent workers
   * @param maxQueueSize Maximum queue size
   * @param priority The priority of the threads used
   * @return ConstrainedListeningExecutorService backed with the given priority
   */
  public ConstrainedListeningExecutorService create(
      String name,
      int maxConcurrent,
      int maxQueueSize,
      int priority) {
    // Same as the foreground variant, but the pool threads run at the given priority.
    return ExecutorsUserScopeHelper.wrapForUserAware(
        mViewerContextManagerProvider,
        DefaultConstrainedListeningExecutorService.newConstrainedExecutor(
          name,
          maxConcurrent,
          maxQueueSize,
          mThreadPoolFactory.createPriorityCachedThreadPool(name, priority),
          mBackgroundWorkLogger,
          mConstrainedExecutorsStatusController));
  }

  /**
   * Creates a ConstrainedListeningExecutorService with a fixed number of thread
   * @param name Name of the service
   * @param requestedMaxConcurrent Number of threads to initialize the thread pool with
   * @param maxQueueSize Maximum queue size
   * @param priority The priority of the threads used
   * @return ConstrainedListeningExecutorService backed with the given priority and fixed size
   */
  public ConstrainedListeningExecutorService createWithFixedThreadCount(
      String name,
      int requestedMaxConcurrent,
      int maxQueueSize,
      int priority) {
    // The concurrency limit matches the thread count of the pool
    int maxConcurrent = requestedMaxConcurrent;

    // Passing the count to the pool makes the thread count equal the concurrency limit, so no
    // extra threads are created beyond what the limit allows.
    return ExecutorsUserScopeHelper.wrapForUserAware(
        mViewerContextManagerProvider,
        DefaultConstrainedListeningExecutorService.newConstrainedExecutor(
            name,
            maxConcurrent,
            maxQueueSize,
            mThreadPoolFactory.createPriorityCachedThreadPool(name, requestedMaxConcurrent, priority),
            mBackgroundWorkLogger,
            mConstrainedExecutorsStatusController));
  }
}
