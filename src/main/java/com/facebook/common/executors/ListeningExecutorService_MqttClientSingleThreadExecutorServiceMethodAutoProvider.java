/*
 * Supplies a single-thread ListeningExecutorService for MQTT clients by passing
 * ExecutorsModule.provideMqttClientSingleThreadExecutorService the thread-pool factory, work
 * logger, viewer-context provider and constrained-executor status controller.
 */
package com.facebook.common.executors;

import com.facebook.auth.viewercontext.ViewerContextManager;
import com.facebook.inject.AbstractProvider;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Constructed on demand for use by MQTT clients
 */
public final class ListeningExecutorService_MqttClientSingleThreadExecutorServiceMethodAutoProvider extends AbstractProvider<ListeningExecutorService> {
  public ListeningExecutorService get() {
    // Nothing is cached here, so each get() call invokes the module method again.
    return ExecutorsModule.provideMqttClientSingleThreadExecutorService(getInstance(ThreadPoolFactory.class), getInstance(BackgroundWorkLogger.class), getProvider(ViewerContextManager.class), getInstance(ConstrainedExecutorsStatusController.class));
  }
}
