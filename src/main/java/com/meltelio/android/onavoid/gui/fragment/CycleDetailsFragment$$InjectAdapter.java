/*
 * Dagger members-injection adapter that fills the six `@Inject` fields of `CycleDetailsFragment`
 * from the object graph. The linker calls `attach` first, which resolves one binding per field by
 * its key string. Then `getDependencies` reports those bindings so the graph can be validated.
 * `injectMembers` copies each binding's current value into the matching field, and `get` builds a
 * fresh fragment and injects it the same way.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CycleDetailsFragment$$InjectAdapter extends Binding<CycleDetailsFragment>
    implements MembersInjector<CycleDetailsFragment>, Provider<CycleDetailsFragment> {
  /**
   * Each field holds one binding, and each is null until `attach` runs, so `injectMembers` and
   * `get` must not be called before linking.
   */
  private Binding<CycleDataProvider> cycleDataProvider;
  private Binding<ListeningExecutorService> mainThreadExecutorService;
  private Binding<ListeningExecutorService> executorService;
  private Binding<Bus> bus;
  private Binding<SizeFormatter> sizeFormatter;
  private Binding<Context> context;

  public CycleDetailsFragment$$InjectAdapter() {
    // Registers under both a provision key and a "members/" key for the same class; the `false`
    // marks it as not a singleton, so every `get` returns a new fragment.
    super("com.meltelio.android.onavoid.gui.fragment.CycleDetailsFragment", "members/com.meltelio.android.onavoid.gui.fragment.CycleDetailsFragment", false, CycleDetailsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each request names the fragment class as the requester and uses this adapter's class loader
    // to find generated adapters for the requested key.
    cycleDataProvider = (Binding<CycleDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider", CycleDetailsFragment.class, getClass().getClassLoader());
    // The `@Named("main thread")` qualifier is part of the key, so this binding stays distinct
    // from the unqualified executor requested on the next line even though both have the same
    // type.
    mainThreadExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", CycleDetailsFragment.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", CycleDetailsFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CycleDetailsFragment.class, getClass().getClassLoader());
    sizeFormatter = (Binding<SizeFormatter>) linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", CycleDetailsFragment.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", CycleDetailsFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get all the injectable dependencies of the binding target.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into the members-injection set and none into `getBindings`, because `get` uses
    // the no-argument constructor and takes no constructor parameters.
    injectMembersBindings.add(cycleDataProvider);
    injectMembersBindings.add(mainThreadExecutorService);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(sizeFormatter);
    injectMembersBindings.add(context);
  }

  /**
   * Inject the set of dependencies of the binding target.
   */
  @Override public void injectMembers(CycleDetailsFragment object) {
    // Fields are assigned directly, so they must stay non-private in the fragment; each `get()`
    // call asks its binding for the value at injection time.
    object.cycleDataProvider = cycleDataProvider.get();
    object.mainThreadExecutorService = mainThreadExecutorService.get();
    object.executorService = executorService.get();
    object.bus = bus.get();
    object.sizeFormatter = sizeFormatter.get();
    object.context = context.get();
  }

  /**
   * Get the injected instance.
   */
  @Override public CycleDetailsFragment get() {
    // Constructs with the no-argument constructor and only then injects, so the fields are null
    // inside the fragment's constructor.
    CycleDetailsFragment result = new CycleDetailsFragment();
    injectMembers(result);
    return result;
  }
}
