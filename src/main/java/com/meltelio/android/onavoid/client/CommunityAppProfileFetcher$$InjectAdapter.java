package com.meltelio.android.onavoid.client;

import com.meltelio.android.common.client.WebApiClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.meltelio.android.onavoid.client.CommunityAppProfileFetcher}.
 */
public final class CommunityAppProfileFetcher$$InjectAdapter extends Binding<CommunityAppProfileFetcher> implements Provider<CommunityAppProfileFetcher> {
  /**
   * Holds a binding for a Provider of WebApiClient rather than a client, matching the fetcher's
   * constructor.
   */
  private Binding<Provider<WebApiClient>> webApiClient;

  public CommunityAppProfileFetcher$$InjectAdapter() {
    super("com.meltelio.android.onavoid.client.CommunityAppProfileFetcher", "members/com.meltelio.android.onavoid.client.CommunityAppProfileFetcher", false, CommunityAppProfileFetcher.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // The key names the Provider type itself, so the injector hands over a provider and the client
    // is made lazily.
    webApiClient = (Binding<Provider<WebApiClient>>) linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", CommunityAppProfileFetcher.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(webApiClient);
  }

  @Override
  public CommunityAppProfileFetcher get() {
    // Passes the provider unchanged; no WebApiClient is built until a fetch calls get.
    CommunityAppProfileFetcher result = new CommunityAppProfileFetcher(webApiClient.get());
    return result;
  }

}
