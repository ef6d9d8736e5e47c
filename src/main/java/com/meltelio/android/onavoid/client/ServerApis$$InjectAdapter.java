/*
 * Dagger binding that builds ServerApis. attach asks the Linker for the Gson,
 * ListeningExecutorService and Provider<WebApiClient> bindings. getDependencies reports those
 * three to the graph so they are linked, and get constructs a ServerApis from their values. attach
 * must run before get, because the three fields stay null until it does.
 */
package com.meltelio.android.onavoid.client;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.gson.Gson;
import com.meltelio.android.common.client.WebApiClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ServerApis$$InjectAdapter
        extends Binding<ServerApis>
        implements Provider<ServerApis> {
    private Binding<Gson> gson;
    private Binding<ListeningExecutorService> executorService;
    private Binding<Provider<WebApiClient>> webApiClient;

    public ServerApis$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get call constructs a
        // separate ServerApis.
        super("com.meltelio.android.onavoid.client.ServerApis", "members/com.meltelio.android.onavoid.client.ServerApis", false, ServerApis.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ServerApis.class, getClass().getClassLoader());
        executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", ServerApis.class, getClass().getClassLoader());
        // The key is the Provider type itself, so ServerApis receives a provider rather than a
        // single WebApiClient.
        webApiClient = (Binding<Provider<WebApiClient>>) linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", ServerApis.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(gson);
        getBindings.add(executorService);
        // injectMembersBindings is left empty because every dependency arrives through the
        // constructor.
        getBindings.add(webApiClient);
    }

    @Override
    public ServerApis get() {
        ServerApis result = new ServerApis(gson.get(), executorService.get(), webApiClient.get());
        return result;
    }

}
