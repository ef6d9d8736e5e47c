package com.meltelio.android.onavoid.nux;

import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<NuxActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields:
 * <ul>
 * <li>{@link com.meltelio.android.onavoid.nux.NuxActivity#provider}
 * <li>{@link com.meltelio.android.onavoid.nux.NuxActivity#bus}
 * <li>{@link com.meltelio.android.onavoid.nux.NuxActivity#dataPlanProvider}
 * </ul>
 * <li>Injecting the members of {@link com.meltelio.android.common.gui.BaseTrackedActivity}.
 * </ul>
 */
public final class NuxActivity$$InjectAdapter extends Binding<NuxActivity>
    implements MembersInjector<NuxActivity>, Provider<NuxActivity> {
  private Binding<NuxDataPlanProvider> provider;
  private Binding<Bus> bus;
  private Binding<DataPlanProvider> dataPlanProvider;
  private Binding<BaseTrackedActivity> supertype;

  public NuxActivity$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get() builds a new activity.
    super("com.meltelio.android.onavoid.nux.NuxActivity", "members/com.meltelio.android.onavoid.nux.NuxActivity", false, NuxActivity.class);
  }

  /**
   * Used internally by Dagger to fill injection requirements and link other
   * related bindings prior to method injection.
   */
  @Override public void attach(Linker linker) {
    provider = (Binding<NuxDataPlanProvider>) linker.requestBinding("com.meltelio.android.onavoid.nux.NuxDataPlanProvider", NuxActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NuxActivity.class, getClass().getClassLoader());
    dataPlanProvider = (Binding<DataPlanProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanProvider", NuxActivity.class, getClass().getClassLoader());
    // The supertype request may find no injections, and it is looked up as a library binding.
    supertype = (Binding<BaseTrackedActivity>) linker.requestBinding("members/com.meltelio.android.common.gui.BaseTrackedActivity", NuxActivity.class, getClass().getClassLoader(), /*mustHaveInjections=*/ false, /*library=*/ true);
  }

  /**
   * Used internally by Dagger to fill in the set of injections that may be
   * injected in addition to those injected by the constructor and fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are members bindings, because the activity uses its no-arg constructor and is then
    // filled field by field.
    injectMembersBindings.add(provider);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(dataPlanProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * Builds with the no-arg constructor, then injects members.
   */
  @Override public NuxActivity get() {
    NuxActivity result = new NuxActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(NuxActivity object) {
    object.provider = provider.get();
    object.bus = bus.get();
    object.dataPlanProvider = dataPlanProvider.get();
    // Superclass members are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
