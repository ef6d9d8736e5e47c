/*
 * Builds MeltelioMarauderClient.Factory objects and fills their four @Inject fields. attach
 * resolves each binding by key, and getDependencies lists all four as members-injection
 * dependencies because the Factory is built with its no-argument constructor. get creates the
 * object and then calls injectMembers. The serializer binding yields a dagger.Lazy, so the
 * serializer itself is created only when a client first serializes.
 */
package com.meltelio.android.common.client;

import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.repository.interfaces.FacebookRepositoryInterface;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MeltelioMarauderClient$Factory$$InjectAdapter extends Binding<MeltelioMarauderClient.Factory> implements MembersInjector<MeltelioMarauderClient.Factory>, Provider<MeltelioMarauderClient.Factory> {
  /**
   * Typed as a binding of Lazy, so the Factory receives a deferred handle rather than a
   * constructed serializer.
   */
  private Binding<Lazy<MeltelioMarauderSerializer>> serializer;
  private Binding<MeltelioMarauderUploader> uploader;
  private Binding<FacebookRepositoryInterface> facebookRepository;
  private Binding<CommonSettings> settings;

  public MeltelioMarauderClient$Factory$$InjectAdapter() {
    super("com.meltelio.android.common.client.MeltelioMarauderClient$Factory", "members/com.meltelio.android.common.client.MeltelioMarauderClient$Factory", false, MeltelioMarauderClient.Factory.class);
  }

  @Override
  public void attach(Linker linker) {
    serializer = (Binding<Lazy<MeltelioMarauderSerializer>>) linker.requestBinding("dagger.Lazy<com.meltelio.android.common.client.MeltelioMarauderSerializer>", MeltelioMarauderClient.Factory.class, getClass().getClassLoader());
    uploader = (Binding<MeltelioMarauderUploader>) linker.requestBinding("com.meltelio.android.common.client.MeltelioMarauderUploader", MeltelioMarauderClient.Factory.class, getClass().getClassLoader());
    facebookRepository = (Binding<FacebookRepositoryInterface>) linker.requestBinding("com.meltelio.android.common.storage.repository.interfaces.FacebookRepositoryInterface", MeltelioMarauderClient.Factory.class, getClass().getClassLoader());
    settings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings", MeltelioMarauderClient.Factory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings stays empty: the constructor takes no arguments, so every dependency is a field.
    injectMembersBindings.add(serializer);
    injectMembersBindings.add(uploader);
    injectMembersBindings.add(facebookRepository);
    injectMembersBindings.add(settings);
  }

  @Override
  public MeltelioMarauderClient.Factory get() {
    MeltelioMarauderClient.Factory result = new MeltelioMarauderClient.Factory();
    injectMembers(result);
    return result;
  }

  /**
   * Can also be applied to a Factory built elsewhere; each field is set from its binding's get,
   * which requires attach to have run first.
   */
  @Override
  public void injectMembers(MeltelioMarauderClient.Factory object) {
    object.serializer = serializer.get();
    object.uploader = uploader.get();
    object.facebookRepository = facebookRepository.get();
    object.settings = settings.get();
  }

}
