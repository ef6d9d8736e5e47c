/*
 * Supplies TermsOfServiceProvider instances to a Dagger object graph. The linker first calls
 * attach, which looks up a binding for each of the six constructor dependencies by its key string.
 * getDependencies then reports those bindings so the graph can check them. get builds the provider
 * by pulling one value from each binding. The fields stay null until attach runs, so get must not
 * be called earlier.
 */
package com.meltelio.android.common;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.gson.Gson;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.storage.Eventer;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TermsOfServiceProvider$$InjectAdapter extends Binding<TermsOfServiceProvider> implements Provider<TermsOfServiceProvider> {
  private Binding<ListeningExecutorService> executorService;
  private Binding<Provider<WebApiClient>> serverClientProvider;
  private Binding<Gson> gson;
  private Binding<Context> context;
  private Binding<Lazy<ErrorHelper>> errorHelper;
  private Binding<Eventer> eventer;

  public TermsOfServiceProvider$$InjectAdapter() {
    // The two strings are the provide key and the members-injection key. True marks the binding as
    // a singleton, matching @Singleton on the class, so the graph keeps a single instance.
    super("com.meltelio.android.common.TermsOfServiceProvider", "members/com.meltelio.android.common.TermsOfServiceProvider", true, TermsOfServiceProvider.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key must spell the requested type exactly as the graph registers it, generics included.
    // For example, the Provider and Lazy keys name the wrapper types, not WebApiClient or
    // ErrorHelper themselves.
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", TermsOfServiceProvider.class, getClass().getClassLoader());
    serverClientProvider = (Binding<Provider<WebApiClient>>) linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", TermsOfServiceProvider.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", TermsOfServiceProvider.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", TermsOfServiceProvider.class, getClass().getClassLoader());
    errorHelper = (Binding<Lazy<ErrorHelper>>) linker.requestBinding("dagger.Lazy<com.meltelio.android.common.ErrorHelper>", TermsOfServiceProvider.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", TermsOfServiceProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six are constructor arguments, so they go into getBindings. Nothing goes into
    // injectMembersBindings because TermsOfServiceProvider has no injected fields.
    getBindings.add(executorService);
    getBindings.add(serverClientProvider);
    getBindings.add(gson);
    getBindings.add(context);
    getBindings.add(errorHelper);
    getBindings.add(eventer);
  }

  @Override
  public TermsOfServiceProvider get() {
    // Arguments follow the TermsOfServiceProvider constructor's parameter order. Each call builds
    // a new object, so reuse comes from the graph's singleton handling.
    TermsOfServiceProvider result = new TermsOfServiceProvider(executorService.get(), serverClientProvider.get(), gson.get(), context.get(), errorHelper.get(), eventer.get());
    return result;
  }
}
