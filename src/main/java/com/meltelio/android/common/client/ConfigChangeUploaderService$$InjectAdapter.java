/*
 * Dagger binding that creates ConfigChangeUploaderService objects and injects three fields: a
 * Gson, the registration repository and a provider of WebApiClient. attach resolves the three
 * bindings through the linker by key and has to run before get or injectMembers, which read them.
 * getDependencies lists them as members-injection dependencies.
 */
package com.meltelio.android.common.client;

import com.google.gson.Gson;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ConfigChangeUploaderService$$InjectAdapter extends Binding<ConfigChangeUploaderService> implements MembersInjector<ConfigChangeUploaderService>, Provider<ConfigChangeUploaderService> {
  private Binding<Gson> gson;
  private Binding<RegistrationRepositoryInterface> repository;
  private Binding<Provider<WebApiClient>> serverClientProvider;

  public ConfigChangeUploaderService$$InjectAdapter() {
    super("com.meltelio.android.common.client.ConfigChangeUploaderService", "members/com.meltelio.android.common.client.ConfigChangeUploaderService", false, ConfigChangeUploaderService.class);
  }

  @Override
  public void attach(Linker linker) {
    gson = (Binding<Gson>)linker.requestBinding("com.google.gson.Gson", ConfigChangeUploaderService.class, getClass().getClassLoader());
    repository = (Binding<RegistrationRepositoryInterface>)linker.requestBinding("com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface", ConfigChangeUploaderService.class, getClass().getClassLoader());
    // The key names the Provider type itself, so the service receives a provider and can fetch a
    // client for each request instead of holding one client.
    serverClientProvider = (Binding<Provider<WebApiClient>>)linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", ConfigChangeUploaderService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(gson);
    injectMembersBindings.add(repository);
    injectMembersBindings.add(serverClientProvider);
  }

  @Override
  public ConfigChangeUploaderService get() {
    // Each call builds a new instance, because the false passed to super marks the binding as
    // non-singleton.
    ConfigChangeUploaderService result = new ConfigChangeUploaderService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigChangeUploaderService object) {
    object.gson = gson.get();
    object.repository = repository.get();
    object.serverClientProvider = serverClientProvider.get();
  }

}
