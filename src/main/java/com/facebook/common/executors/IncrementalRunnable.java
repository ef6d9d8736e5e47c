package com.facebook.common.executors;

import java.util.concurrent.ExecutorService;

/**
 * An incremental Runnable that is used when some task needs to be run incrementally, for instance
 * when needing to hand it off to the ExecutorService so that we don't starve the thread.
 */
public abstract class IncrementalRunnable implements Runnable {
  /**
   * Set by stop() and checked only at the start of each run, so a step already in progress still
   * finishes.
   */
  private boolean mStopped;
  private ExecutorService mExecutorService;

  /**
   * @param executorService the ExecutorService to resubmit this runnable to when hasMoreWork()
   */
  public IncrementalRunnable(ExecutorService executorService) {
    mStopped = false;
    mExecutorService = executorService;
  }

  @Override
  public final void run() {
    // Each run does exactly one increment and then resubmits itself. The executor can interleave
    // other tasks between steps, and the chain ends once stopped or out of work.
    if (!mStopped && hasMoreWork()) {
      increment();
      // This resubmits even when the last increment has just finished the work. The next run then
      // sees hasMoreWork() false and ends the chain.
      mExecutorService.execute(this);
    }
  }

  /**
   * Stops this.
   */
  public final void stop() {
    // This does not remove a submission already queued. That run returns without calling
    // increment().
    mStopped = true;
  }

  public final boolean isStopped() {
    return mStopped;
  }

  /**
   * Whether or not the IncrementalRunnable is done and the executor need not run it anymore.
   */
  public abstract boolean hasMoreWork();

  /**
   * Increments this to the next step.
   */
  public abstract void increment();
}
