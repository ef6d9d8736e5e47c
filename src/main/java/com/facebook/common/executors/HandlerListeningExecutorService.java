package com.facebook.common.executors;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

/**
 * Runs tasks by posting to a handler.
 */
public interface HandlerListeningExecutorService extends ListeningScheduledExecutorService {

  /**
   * Stops the backing handler thread's looper; tasks posted after this are not run.
   */
  void quit();

  /**
   * @return true if currently running on the Handler Thread
   */
  boolean isHandlerThread();
}
