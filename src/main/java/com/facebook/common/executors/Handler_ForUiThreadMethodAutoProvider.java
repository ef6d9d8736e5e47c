/*
 * An injector provider that looks up the Looper bound with the ForUiThread annotation and passes
 * it to ExecutorsModule.provideUiThreadHandler to obtain a Handler.
 */
package com.facebook.common.executors;

import android.os.Handler;
import android.os.Looper;

import com.facebook.inject.AbstractProvider;

public final class Handler_ForUiThreadMethodAutoProvider extends AbstractProvider<Handler> {

  @Override
  public Handler get() {
    return ExecutorsModule.provideUiThreadHandler(
        getInstance(Looper.class, ForUiThread.class));
  }
}
