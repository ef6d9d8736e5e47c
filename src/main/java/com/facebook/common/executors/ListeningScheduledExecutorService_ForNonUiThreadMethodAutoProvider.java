/*
 * Supplies the non-UI-thread ListeningScheduledExecutorService from
 * ExecutorsModule.provideNonUiThreadListeningScheduledExecutorService.
 */
package com.facebook.common.executors;

import android.os.Looper;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

public final class ListeningScheduledExecutorService_ForNonUiThreadMethodAutoProvider extends AbstractProvider<ListeningScheduledExecutorService> {
  public ListeningScheduledExecutorService get() {
    // It is built from the Looper qualified by ForNonUiThread and a ViewerContextManager provider.
    return ExecutorsModule.provideNonUiThreadListeningScheduledExecutorService(getInstance(Looper.class, ForNonUiThread.class), getProvider(ViewerContextManager.class));
  }
}
