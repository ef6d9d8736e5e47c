/*
 * Supplies the injection framework with this executor. It is built from the injected Context, the
 * executor bound under the DefaultExecutorService qualifier, and the one bound under ForUiThread.
 */
package com.facebook.common.executors;

import android.content.Context;

import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.Executor;

public final class ExecutorWithProgressDialogAutoProvider
    extends AbstractProvider<ExecutorWithProgressDialog> {
  @Override
  public ExecutorWithProgressDialog get() {
    return new ExecutorWithProgressDialog(
        getInstance(Context.class),
        getInstance(ListeningExecutorService.class,
            DefaultExecutorService.class), getInstance(Executor.class, ForUiThread.class));
  }
}
