/*
 * Supplies the UI-thread wakeup ListeningScheduledExecutorService from
 * ExecutorsModule.provideListeningScheduledExecutorServiceForUiThreadWakeup.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

public final class ListeningScheduledExecutorService_ForUiThreadWakeupMethodAutoProvider extends AbstractProvider<ListeningScheduledExecutorService> {
  public ListeningScheduledExecutorService get() {
    // It takes the WakingExecutorServiceProvider instance plus a ViewerContextManager provider.
    return ExecutorsModule.provideListeningScheduledExecutorServiceForUiThreadWakeup(getInstance(WakingExecutorServiceProvider.class), getProvider(ViewerContextManager.class));
  }
}
