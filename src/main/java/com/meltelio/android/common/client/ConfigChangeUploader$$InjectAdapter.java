/*
 * Dagger 1 binding that creates ConfigChangeUploader and fills its fields. attach resolves the
 * three field bindings through the Linker, and getDependencies reports them. get and injectMembers
 * then copy their values into the object's package-visible fields. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package com.meltelio.android.common.client;

import com.google.gson.Gson;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding on {@code ConfigChangeUploader}.
 */
public final class ConfigChangeUploader$$InjectAdapter extends Binding<ConfigChangeUploader> implements MembersInjector<ConfigChangeUploader>, Provider<ConfigChangeUploader> {
  private Binding<Gson> gson;
  private Binding<RegistrationRepositoryInterface> repository;
  private Binding<Provider<WebApiClient>> serverClientProvider;

  public ConfigChangeUploader$$InjectAdapter() {
    // The first two strings are the provide key and the members key. false marks the binding as
    // not a singleton, so each get call builds a new uploader.
    super("com.meltelio.android.common.client.ConfigChangeUploader", "members/com.meltelio.android.common.client.ConfigChangeUploader", false, ConfigChangeUploader.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ConfigChangeUploader.class, getClass().getClassLoader());
    repository = (Binding<RegistrationRepositoryInterface>) linker.requestBinding("com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface", ConfigChangeUploader.class, getClass().getClassLoader());
    serverClientProvider = (Binding<Provider<WebApiClient>>) linker.requestBinding("javax.inject.Provider<com.meltelio.android.common.client.WebApiClient>", ConfigChangeUploader.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(gson);
    injectMembersBindings.add(repository);
    injectMembersBindings.add(serverClientProvider);
  }

  @Override
  public ConfigChangeUploader get() {
    ConfigChangeUploader result = new ConfigChangeUploader();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigChangeUploader object) {
    object.gson = gson.get();
    object.repository = repository.get();
    // The Provider itself is stored rather than a WebApiClient, so the uploader can get a client
    // from it each time it uploads.
    object.serverClientProvider = serverClientProvider.get();
  }

}
