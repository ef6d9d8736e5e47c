/*
 * Runs a Runnable on the default background executor while an indeterminate progress dialog is
 * shown, then closes the dialog when the task ends. The dialog opens on the calling thread and the
 * task is submitted next. A callback delivered through the UI-thread executor dismisses the dialog
 * whether the task succeeds or fails.
 */
package com.facebook.common.executors;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class ExecutorWithProgressDialog {

  private final ListeningExecutorService mExecutorService;
  private final Executor mUiExecutor;
  private final Context mContext;

  @Inject
  public ExecutorWithProgressDialog(
      Context context,
      @DefaultExecutorService ListeningExecutorService executorService,
      @ForUiThread Executor uiExecutor) {
    mContext = context;
    mExecutorService = executorService;
    mUiExecutor = uiExecutor;
  }

  public void runWithProgressOnWorkerThread(
      int titleResourceId, int messageResourceId, Runnable runnable) {
    String title = mContext.getString(titleResourceId);
    String message = mContext.getString(messageResourceId);
    runWithProgressOnWorkerThread(title, message, runnable);
  }

  public void runWithProgressOnWorkerThread(String title, String message, Runnable runnable) {
    // The dialog is shown before the task is submitted, so a task that finishes at once still
    // leaves a dialog for the callback to dismiss. The final true makes the dialog indeterminate.
    final ProgressDialog progressDialog = ProgressDialog.show(mContext, title, message, true);

    ListenableFuture<?> future = mExecutorService.submit(runnable);
    FutureCallback<Object> callback = new FutureCallback<Object>() {
      @Override
      public void onSuccess(Object result) {
        progressDialog.dismiss();
      }

      @Override
      public void onFailure(Throwable t) {
        progressDialog.dismiss();
      }
    };

    // Dismissal goes through mUiExecutor so the dialog is touched on the UI thread. A thrown
    // exception or a cancellation arrives at onFailure, so the dialog closes in either case.
    Futures.addCallback(future, callback, mUiExecutor);
  }
}
