/*
 * Dagger binding for SyncClient, following the same steps as the ServerApis adapter. attach
 * resolves the repository and Provider<WebApiClient> bindings through the Linker, getDependencies
 * reports both as constructor dependencies, and get passes their values to the SyncClient
 * constructor.
 */
package com.meltelio.android.onavoid.client;

import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.onavoid.storage.repository.interfaces.SyncClientRepositoryInterface;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SyncClient>} implementation which satisfies
 * Dependency Injection requirements for SyncClient.
 */
public final class SyncClient$$InjectAdapter
        extends Binding<SyncClient>
        implements Provider<SyncClient> {
    private Binding<SyncClientRepositoryInterface> repository;
    private Binding<Provider<WebApiClient>> webApiClient;

    public SyncClient$$InjectAdapter() {
        // The true flag marks the binding as a singleton, matching the @Singleton annotation on
        // SyncClient, so the graph keeps one instance instead of constructing one per injection.
        super("com.meltelio.android.onavoid.client.SyncClient", "members/com.meltelio.android.onavoid.client.SyncClient", true, SyncClient.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        repository = (Binding<SyncClientRepositoryInterface>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.interfaces.SyncClientRepositoryInterface", SyncClient.class, getClass().getClassLoader());
        // The key is the Provider type, so SyncClient gets a provider it can ask for a
        // WebApiClient on each sync.
        webApiClient = (Binding<Provider<WebApiClient>>) linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", SyncClient.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(repository);
        // Nothing goes into injectMembersBindings because SyncClient takes everything through its
        // constructor.
        getBindings.add(webApiClient);
    }

    @Override
    public SyncClient get() {
        SyncClient result = new SyncClient(repository.get(), webApiClient.get());
        return result;
    }

}
