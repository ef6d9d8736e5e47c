/*
 * Supplies the UI-thread ListeningScheduledExecutorService from
 * ExecutorsModule.provideUiThreadListeningScheduledExecutorService.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

public final class ListeningScheduledExecutorService_ForUiThreadMethodAutoProvider extends AbstractProvider<ListeningScheduledExecutorService> {
  public ListeningScheduledExecutorService get() {
    // Only a ViewerContextManager provider is passed; nothing here is cached.
    return ExecutorsModule.provideUiThreadListeningScheduledExecutorService(getProvider(ViewerContextManager.class));
  }
}
