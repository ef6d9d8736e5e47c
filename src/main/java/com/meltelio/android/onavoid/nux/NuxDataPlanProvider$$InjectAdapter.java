package com.meltelio.android.onavoid.nux;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<NuxDataPlanProvider>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Owning the injectable constructor
 * {@link com.meltelio.android.onavoid.nux.NuxDataPlanProvider#NuxDataPlanProvider(
 *com.squareup.otto.Bus)}.
 * </ul>
 */
public final class NuxDataPlanProvider$$InjectAdapter extends Binding<NuxDataPlanProvider> implements Provider<NuxDataPlanProvider> {
  private Binding<Bus> bus;

  public NuxDataPlanProvider$$InjectAdapter() {
    // false means this binding does not cache instances. Each get() builds a new provider with its
    // own builder field.
    super("com.meltelio.android.onavoid.nux.NuxDataPlanProvider", "members/com.meltelio.android.onavoid.nux.NuxDataPlanProvider", false, NuxDataPlanProvider.class);
  }

  /**
   * Used internally by Dagger to fill injection requirements and link other
   * related bindings prior to method injection.
   */
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NuxDataPlanProvider.class, getClass().getClassLoader());
  }

  /**
   * Used internally by Dagger to fill in the set of injections that may be
   * injected in addition to those injected by the constructor and fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The bus is a constructor argument, not an injected field, so it belongs in getBindings.
    getBindings.add(bus);
  }

  @Override public NuxDataPlanProvider get() {
    // Nothing is injected after construction because the class has no @Inject fields.
    NuxDataPlanProvider result = new NuxDataPlanProvider(bus.get());
    return result;
  }

}
