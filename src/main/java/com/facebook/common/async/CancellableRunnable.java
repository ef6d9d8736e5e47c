package com.facebook.common.async;

/**
 * A Runnable decorator which can be cancelled in the time before it is run.
 */
public class CancellableRunnable implements Runnable {
  /**
   * Volatile so a cancel on one thread is seen by a run on another.
   */
  private volatile Runnable inner;

  public CancellableRunnable(Runnable inner) {
    this.inner = inner;
  }

  /**
   * Makes the underlying Runnable abortable.
   */
  public void cancel() {
    inner = null;
  }

  @Override
  public void run() {
    // Read once into a local so a cancel between the check and the call cannot cause a null
    // dereference.
    Runnable runnable = inner;
    if (runnable != null) {
      runnable.run();
    }
  }
}
