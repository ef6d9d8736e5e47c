/*
 * Supplies ImmediateEventUploader instances to a Dagger object graph through constructor
 * injection. The linker calls attach first to resolve bindings for the executor and the
 * MarauderClient. getDependencies then reports both as construction dependencies, and get builds
 * an uploader from their current values.
 */
package com.meltelio.android.common.storage;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.client.MarauderClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of injection parameters for {@link com.meltelio.android.common.storage.ImmediateEventUploader}.
 */
public final class ImmediateEventUploader$$InjectAdapter extends Binding<ImmediateEventUploader> implements Provider<ImmediateEventUploader> {
  private Binding<ListeningExecutorService> executorService;
  private Binding<MarauderClient> marauderClient;

  public ImmediateEventUploader$$InjectAdapter() {
    // The first key is the provide key and the second the members key; false is the singleton
    // flag, so this binding does not mark the uploader as a singleton.
    super("com.meltelio.android.common.storage.ImmediateEventUploader", "members/com.meltelio.android.common.storage.ImmediateEventUploader", false, ImmediateEventUploader.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void attach(Linker linker) {
    // attach must run before get, because both binding fields stay null until the linker fills
    // them here.
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", ImmediateEventUploader.class, getClass().getClassLoader());
    marauderClient = (Binding<MarauderClient>) linker.requestBinding("com.meltelio.android.common.client.MarauderClient", ImmediateEventUploader.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into getBindings rather than injectMembersBindings because they are constructor
    // arguments, not injected fields.
    getBindings.add(executorService);
    getBindings.add(marauderClient);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ImmediateEventUploader get() {
    ImmediateEventUploader result = new ImmediateEventUploader(executorService.get(), marauderClient.get());
    return result;
  }

}
