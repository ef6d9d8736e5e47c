/*
 * An injector provider that looks up the Looper bound with the ForNonUiThread annotation and
 * passes it to ExecutorsModule.provideNonUiThreadHandler to obtain a Handler.
 */
package com.facebook.common.executors;

import android.os.Handler;
import android.os.Looper;

import com.facebook.inject.AbstractProvider;

public final class Handler_ForNonUiThreadMethodAutoProvider extends AbstractProvider<Handler> {

  @Override
  public Handler get() {
    return ExecutorsModule.provideNonUiThreadHandler(
        getInstance(Looper.class, ForNonUiThread.class));
  }
}
