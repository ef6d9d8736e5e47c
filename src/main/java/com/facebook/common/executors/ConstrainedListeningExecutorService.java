package com.facebook.common.executors;

import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Interface for a ListeningExecutorService that can restrict concurrency of available workers
 */
public interface ConstrainedListeningExecutorService extends QueueingListeningExecutorService, ListeningExecutorService {

  /**
   * Sets the maximum concurrency for this executor
   */
  public void setMaxConcurrency(int maxConcurrency);

  /**
   * Gets the maximum concurrency for this executor
   */
  public int getMaxConcurrency();

  /**
   * Gets the number of workers that are currently scheduled or running.
   */
  public int getNumberOfWorkersScheduledOrRunning();

  /**
   * Gets the size of the current queue
   */
  public int getQueueSize();

  /**
   * Tells if the queue is idle
   */
  public boolean isIdle();
}
