/*
 * Dagger binding that creates AppDetailsFragment and fills its three injected fields. attach looks
 * up one binding per field by key string, getDependencies reports them as members-injection
 * dependencies, and get builds the fragment with its no-arg constructor and then runs
 * injectMembers. attach must run before get or injectMembers, since until then the field bindings
 * are null.
 */
package com.meltelio.android.onavoid.gui.fragment;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.api.AppIconFetcher;
import com.meltelio.android.onavoid.api.CycleDataProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of com.meltelio.android.onavoid.gui.fragment.AppDetailsFragment.
 */
public final class AppDetailsFragment$$InjectAdapter extends Binding<AppDetailsFragment> implements MembersInjector<AppDetailsFragment>, Provider<AppDetailsFragment> {
  private Binding<CycleDataProvider> cycleDataProvider;
  private Binding<Eventer> eventer;
  private Binding<AppIconFetcher> appIconFetcher;

  public AppDetailsFragment$$InjectAdapter() {
    // Passes the provide key, the members key, false for not a singleton, and the class on whose
    // behalf the bindings are requested.
    super("com.meltelio.android.onavoid.gui.fragment.AppDetailsFragment", "members/com.meltelio.android.onavoid.gui.fragment.AppDetailsFragment", false, AppDetailsFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cycleDataProvider = (Binding<CycleDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider", AppDetailsFragment.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", AppDetailsFragment.class, getClass().getClassLoader());
    appIconFetcher = (Binding<AppIconFetcher>) linker.requestBinding("com.meltelio.android.onavoid.api.AppIconFetcher", AppDetailsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cycleDataProvider);
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(appIconFetcher);
  }

  @Override
  public AppDetailsFragment get() {
    AppDetailsFragment result = new AppDetailsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppDetailsFragment object) {
    // Each field takes the value from its binding's get, so the fragment's package-private fields
    // must keep these names and types.
    object.cycleDataProvider = cycleDataProvider.get();
    object.eventer = eventer.get();
    object.appIconFetcher = appIconFetcher.get();
  }

}
