/*
 * Captures the viewer context of the thread that wraps a task and restores it around that task on
 * whichever thread later runs it. Each wrapForUserAware overload returns an anonymous subclass of
 * the matching Wrapping executor, and each subclass's wrapTask hook sends every Callable through
 * wrapForUserAwareBeforeExecution. That method reads the context when wrapTask runs, not when the
 * task runs. A task wrapped while no context is available is passed through unchanged.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContext;
import com.facebook.auth.viewercontext.ViewerContextManager;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

/**
 * Wraps executor services so that submitted tasks run with the viewer context
 * of the thread that submitted them.
 */
class ExecutorsUserScopeHelper {
  /**
   * Combines ProvidesName and Callable so the wrapper can report the inner task's name while still
   * running as a Callable.
   */
  private interface NamedCallable<T> extends ProvidesName, Callable<T> {}

  /**
   * The provider is stored rather than resolved here, so each wrapped task gets the manager from a
   * fresh provider.get() call.
   */
  static QueueingListeningExecutorService wrapForUserAware(
      final Provider<ViewerContextManager> viewerContextManagerProvider,
      QueueingListeningExecutorService executorService) {
    return new WrappingQueueingListeningExecutorService(executorService) {
      @Override
      protected <T> Callable<T> wrapTask(Callable<T> callable) {
        return wrapForUserAwareBeforeExecution(callable, viewerContextManagerProvider);
      }
    };
  }

  static ScheduledExecutorService wrapForUserAware(
      final Provider<ViewerContextManager> viewerContextManagerProvider,
      ScheduledExecutorService executorService) {
    return new WrappingScheduledExecutorService(executorService) {
      @Override
      protected <T> Callable<T> wrapTask(Callable<T> callable) {
        return wrapForUserAwareBeforeExecution(callable, viewerContextManagerProvider);
      }
    };
  }

  static ListeningScheduledExecutorService wrapForUserAware(
      final Provider<ViewerContextManager> viewerContextManagerProvider,
      ListeningScheduledExecutorService executorService) {
    return new WrappingListeningScheduledExecutorService(executorService) {
      @Override
      protected <T> Callable<T> wrapTask(Callable<T> callable) {
        return wrapForUserAwareBeforeExecution(callable, viewerContextManagerProvider);
      }
    };
  }

  static PrioritizedExecutorService wrapForUserAware(
      final Provider<ViewerContextManager> viewerContextManagerProvider,
      PrioritizedExecutorService executorService) {
    return new WrappingPrioritizedExecutorService(executorService) {
      @Override
      protected <T> Callable<T> wrapTask(Callable<T> callable) {
        return wrapForUserAwareBeforeExecution(callable, viewerContextManagerProvider);
      }
    };
  }

  static ConstrainedListeningExecutorService wrapForUserAware(
      final Provider<ViewerContextManager> viewerContextManagerProvider,
      final ConstrainedListeningExecutorService executorService) {
    return new WrappingConstrainedListeningExecutorService(executorService) {
      @Override
      protected <T> Callable<T> wrapTask(Callable<T> callable) {
        return wrapForUserAwareBeforeExecution(callable, viewerContextManagerProvider);
      }
    };
  }

  /**
   * @param callable the task which will be executed.
   * @return a wrapped {@link Callable} that runs with the viewer context captured now,
   *     or the callable itself if there is none.
   */
  private static <T> Callable<T> wrapForUserAwareBeforeExecution(
      final Callable<T> callable,
      final Provider<ViewerContextManager> viewerContextManagerProvider) {

    // Resolved once per wrapped task, on the thread that is wrapping it.
    final ViewerContextManager viewerContextManager = viewerContextManagerProvider.get();

    // A null result means there is no context to carry, and the original callable is returned
    // without a wrapper.
    final ViewerContext viewerContext = viewerContextManager.getViewerContextForTransferBetweenThreads();

    return viewerContext != null ? new NamedCallable<T>() {
      @Override
      public String getName() {
        // Delegates to the inner callable so the wrapper reports the same name as the task it
        // wraps.
        return LoggingUtils.getEmbeddedName(callable);
      }

      @Override
      public T call() throws Exception {
        // The pop sits in finally so every push is matched by a pop, even when the task throws.
        viewerContextManager.pushViewerContext(viewerContext);
        try {
          return callable.call();
        } finally {
          viewerContextManager.popViewerContext();
        }
      }
    } : callable;
  }
}
