/*
 * Creates MeltelioMarauderSerializer instances for the graph. attach resolves the two constructor
 * arguments and the members binding of MarauderSerializer; get builds the object from AppConsts
 * and CommonSettings, then injectMembers forwards it to the supertype binding so
 * MarauderSerializer's injected members are filled.
 */
package com.meltelio.android.common.client;

import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.marauder.MarauderSerializer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for MeltelioMarauderSerializer. It combines constructor injection with member injection
 * inherited from MarauderSerializer.
 */
public final class MeltelioMarauderSerializer$$InjectAdapter extends Binding<MeltelioMarauderSerializer> implements MembersInjector<MeltelioMarauderSerializer>, Provider<MeltelioMarauderSerializer> {
  private Binding<AppConsts> appConsts;
  private Binding<CommonSettings> commonSettings;
  private Binding<MarauderSerializer> supertype;

  public MeltelioMarauderSerializer$$InjectAdapter() {
    super("com.meltelio.android.common.client.MeltelioMarauderSerializer", "members/com.meltelio.android.common.client.MeltelioMarauderSerializer", false, MeltelioMarauderSerializer.class);
  }

  @Override
  public void attach(Linker linker) {
    appConsts = (Binding<AppConsts>) linker.requestBinding("com.meltelio.android.common.AppConsts", MeltelioMarauderSerializer.class, getClass().getClassLoader());
    commonSettings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings", MeltelioMarauderSerializer.class, getClass().getClassLoader());
    // The "members/" key requests the supertype's members injector rather than a provider, because
    // MarauderSerializer is only injected into here, never constructed.
    supertype = (Binding<MarauderSerializer>) linker.requestBinding("members/com.meltelio.marauder.MarauderSerializer", MeltelioMarauderSerializer.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go to getBindings and the supertype to injectMembersBindings, matching
    // the order get uses them: construct first, inject second.
    getBindings.add(appConsts);
    getBindings.add(commonSettings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MeltelioMarauderSerializer get() {
    MeltelioMarauderSerializer result = new MeltelioMarauderSerializer(appConsts.get(), commonSettings.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MeltelioMarauderSerializer object) {
    // Only the supertype's members are set here; no field declared by MeltelioMarauderSerializer
    // itself is injected.
    supertype.injectMembers(object);
  }

}
