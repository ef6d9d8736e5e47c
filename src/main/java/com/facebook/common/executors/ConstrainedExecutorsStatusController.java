/*
 * Holds a thread-safe list of listeners and fans out a snapshot of an executor's state when a task
 * completes. shouldSample is a separate coin flip; onTaskComplete itself does no sampling.
 */
package com.facebook.common.executors;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps listeners informed of the state of ConstrainedListeningExecutorService
 */
@Singleton
public class ConstrainedExecutorsStatusController {

  /**
   * Math.random returns values in [0, 1), so shouldSample is true about once per 2000 calls.
   */
  private final static float SAMPLING = 0.0005f;
  private final CopyOnWriteArrayList<ExecutorsStatusListener> mListeners;

  public interface ExecutorsStatusListener {
    public void onSampledTaskComplete(
        String executorsMame,
        int concurrency,
        String taskName,
        long waitTime,
        boolean success,
        int queueSize
    );
  }

  @Inject
  public ConstrainedExecutorsStatusController (
  ) {
    mListeners = new CopyOnWriteArrayList<ExecutorsStatusListener>();
  }

  public void addListener(ExecutorsStatusListener listener){
    mListeners.add(listener);
  }

  public void removeListener(ExecutorsStatusListener listener){
    mListeners.remove(listener);
  }

  public boolean shouldSample() {
    return Math.random() <= SAMPLING;
  }

  public void onTaskComplete(
      DefaultConstrainedListeningExecutorService executor,
      String taskName,
      long delayInMs,
      boolean success) {

    // Queue size and concurrency are read once, so every listener receives the same values for
    // this completion.
    int queueSize = executor.getQueueSize();
    int executorConcurrency = executor.getMaxConcurrency();

    // The copy-on-write list lets listeners be added or removed during this loop without failing
    // it; the loop sees the list as it was when iteration began.
    for (ExecutorsStatusListener listener : mListeners) {
      listener.onSampledTaskComplete(
          executor.getName(),
          executorConcurrency,
          taskName,
          delayInMs,
          success,
          queueSize);
    }
  }
}
