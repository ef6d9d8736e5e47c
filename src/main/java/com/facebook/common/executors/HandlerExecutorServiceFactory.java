package com.facebook.common.executors;

/**
 * Creates a {@link HandlerListeningExecutorService} that is backed by a handler
 */
public interface HandlerExecutorServiceFactory {
  /**
   * Creates an executor service backed by a new handler thread
   *
   * @param name                  name of the handler thread
   * @param priority              thread priority
   * @param logStatistics         set to false to avoid logging statistics for this handler
   *
   * @return An executor service backed by the thread that was created
   */
  HandlerListeningExecutorService create(String name, ThreadPriority priority, boolean logStatistics);
}
