package com.meltelio.android.common.client;

import android.content.Context;

import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.GooglePlayServicesUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type binding that knows how to construct instances of {@code Registrator}.
 */
public final class Registrator$$InjectAdapter extends Binding<Registrator> implements Provider<Registrator> {
  private Binding<Context> context;
  private Binding<Provider<WebApiClient>> webApiClientProvider;
  private Binding<GooglePlayServicesUtils> googlePlayServicesUtils;
  private Binding<CommonSettings> settings;

  public Registrator$$InjectAdapter() {
    // The binding key is the class name. The members key carries the "members/" prefix. False
    // means the binding is not a singleton.
    super("com.meltelio.android.common.client.Registrator", "members/com.meltelio.android.common.client.Registrator", false, Registrator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each dependency is looked up by its fully qualified type key, with Registrator as the
    // requester.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", Registrator.class, getClass().getClassLoader());
    // The key is the Provider type itself, so Registrator gets a provider and can create a new
    // WebApiClient for each request.
    webApiClientProvider = (Binding<Provider<WebApiClient>>) linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", Registrator.class, getClass().getClassLoader());
    googlePlayServicesUtils = (Binding<GooglePlayServicesUtils>) linker.requestBinding("com.meltelio.android.common.utils.GooglePlayServicesUtils", Registrator.class, getClass().getClassLoader());
    settings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings", Registrator.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies.
   * Objects not bound to a key (edges in the object graph) are *not* injected.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(webApiClientProvider);
    getBindings.add(googlePlayServicesUtils);
    getBindings.add(settings);
  }

  /**
   * Returns a fully injected instance of {@code Registrator}.
   */
  @Override
  public Registrator get() {
    // A new Registrator is built on every call. The arguments are passed in constructor order.
    Registrator result = new Registrator(context.get(), webApiClientProvider.get(), googlePlayServicesUtils.get(), settings.get());
    return result;
  }
}
