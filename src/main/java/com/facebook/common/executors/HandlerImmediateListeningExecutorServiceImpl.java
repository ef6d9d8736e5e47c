package com.facebook.common.executors;

import android.os.Handler;

/**
 * Runs tasks by posting to a handler. If execute is called from the Handler Thread, the task will be
 * executed immediately.
 */
public class HandlerImmediateListeningExecutorServiceImpl extends HandlerListeningExecutorServiceImpl {

  public HandlerImmediateListeningExecutorServiceImpl(Handler handler) {
    super(handler);
  }

  @Override
  public void execute(Runnable command) {
    // A call on the handler's own thread runs inline and synchronously, which skips the queue and
    // can reorder it ahead of tasks already posted.
    if (mHandler.getLooper().getThread() == Thread.currentThread()) {
      command.run();
    } else {
      super.execute(command);
    }
  }
}
