/*
 * Creates MeltelioMarauderUploader instances. attach resolves the MarauderConst and
 * GenericServerclient.Factory constructor arguments, the CommonSettings field and the
 * MarauderUploader members binding. get constructs with the first two and then runs injectMembers.
 * commonSettings is set only during injectMembers, so an uploader constructed without that step
 * has a null field and getEndpointURL would throw.
 */
package com.meltelio.android.common.client;

import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.MarauderConst;
import com.meltelio.marauder.MarauderUploader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for MeltelioMarauderUploader. It mixes constructor parameters, one injected field, and the
 * supertype's members.
 */
public final class MeltelioMarauderUploader$$InjectAdapter extends Binding<MeltelioMarauderUploader> implements MembersInjector<MeltelioMarauderUploader>, Provider<MeltelioMarauderUploader> {
  /**
   * The parameter_ and field_ prefixes record how each binding is used: constructor argument or
   * injected field.
   */
  private Binding<MarauderConst> parameter_consts;
  private Binding<GenericServerclient.Factory> parameter_genericServerClientFactory;
  private Binding<CommonSettings> field_commonSettings;
  private Binding<MarauderUploader> supertype;

  public MeltelioMarauderUploader$$InjectAdapter() {
    super("com.meltelio.android.common.client.MeltelioMarauderUploader", "members/com.meltelio.android.common.client.MeltelioMarauderUploader", false, MeltelioMarauderUploader.class);
  }

  @Override
  public void attach(Linker linker) {
    parameter_consts = (Binding<MarauderConst>) linker.requestBinding("com.meltelio.android.common.utils.MarauderConst", MeltelioMarauderUploader.class, getClass().getClassLoader());
    parameter_genericServerClientFactory = (Binding<GenericServerclient.Factory>) linker.requestBinding("com.meltelio.android.common.client.GenericServerclient$Factory", MeltelioMarauderUploader.class, getClass().getClassLoader());
    field_commonSettings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings", MeltelioMarauderUploader.class, getClass().getClassLoader());
    supertype = (Binding<MarauderUploader>) linker.requestBinding("members/com.meltelio.marauder.MarauderUploader", MeltelioMarauderUploader.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Split by use: get needs the two constructor arguments, while only injectMembers needs the
    // field and the supertype.
    getBindings.add(parameter_consts);
    getBindings.add(parameter_genericServerClientFactory);
    injectMembersBindings.add(field_commonSettings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MeltelioMarauderUploader get() {
    MeltelioMarauderUploader result = new MeltelioMarauderUploader(parameter_consts.get(), parameter_genericServerClientFactory.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MeltelioMarauderUploader object) {
    // The subclass field is set first, then MarauderUploader's own members through the supertype
    // binding; this can also be applied to an uploader built elsewhere.
    object.commonSettings = field_commonSettings.get();
    supertype.injectMembers(object);
  }

}
