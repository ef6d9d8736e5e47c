/*
 * Supplies the immediate UI-thread ListeningScheduledExecutorService from
 * ExecutorsModule.provideUiThreadImmediateListeningScheduledExecutorService.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

public final class ListeningScheduledExecutorService_ForUiThreadImmediateMethodAutoProvider extends AbstractProvider<ListeningScheduledExecutorService> {
  public ListeningScheduledExecutorService get() {
    // Its only dependency is a ViewerContextManager provider, passed through getProvider.
    return ExecutorsModule.provideUiThreadImmediateListeningScheduledExecutorService(getProvider(ViewerContextManager.class));
  }
}
