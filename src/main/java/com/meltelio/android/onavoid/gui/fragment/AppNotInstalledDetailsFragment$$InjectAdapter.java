package com.meltelio.android.onavoid.gui.fragment;

import com.meltelio.android.onavoid.api.DataApis;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Binder} of dependencies and a {@code dagger.MembersInjector}
 * for injection members on subclasses of AppNotInstalledDetailsFragment.  This
 * adapter does not have an {@code @Inject} annotated constructor.
 */
public final class AppNotInstalledDetailsFragment$$InjectAdapter extends Binding<AppNotInstalledDetailsFragment>
    implements MembersInjector<AppNotInstalledDetailsFragment>, Provider<AppNotInstalledDetailsFragment> {
  private Binding<DataApis> dataApis;
  private Binding<AppDetailsFragment> supertype;

  public AppNotInstalledDetailsFragment$$InjectAdapter() {
    // Arguments are the provide key, the members key, false for not a singleton, and the class
    // that requires it.
    super("com.meltelio.android.onavoid.gui.fragment.AppNotInstalledDetailsFragment", "members/com.meltelio.android.onavoid.gui.fragment.AppNotInstalledDetailsFragment", false, AppNotInstalledDetailsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    dataApis = (Binding<DataApis>) linker.requestBinding("com.meltelio.android.onavoid.api.DataApis", AppNotInstalledDetailsFragment.class, getClass().getClassLoader());
    // Requested without requiring injectable members, so linking still succeeds if
    // AppDetailsFragment declares no @Inject fields.
    supertype = (Binding<AppDetailsFragment>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.fragment.AppDetailsFragment", AppNotInstalledDetailsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataApis);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppNotInstalledDetailsFragment get() {
    // Built with the no-argument constructor. newInstance is bypassed, so no package name argument
    // is set.
    AppNotInstalledDetailsFragment result = new AppNotInstalledDetailsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppNotInstalledDetailsFragment object) {
    object.dataApis = dataApis.get();
    // Superclass members are injected after this class's field.
    supertype.injectMembers(object);
  }

}
