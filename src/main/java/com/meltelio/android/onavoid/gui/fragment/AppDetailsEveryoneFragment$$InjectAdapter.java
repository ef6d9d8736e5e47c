/*
 * Dagger member-injection binding for AppDetailsEveryoneFragment. attach resolves the four field
 * bindings by key through the Linker, and getDependencies lists them as members-injection
 * dependencies. injectMembers copies one instance from each binding into the fragment's
 * package-visible fields, and get creates a fragment with the no-argument constructor and injects
 * it. No supertype binding is requested, so only the fields declared on this class are set. attach
 * must run before get or injectMembers, because the bindings stay null until then.
 */
package com.meltelio.android.onavoid.gui.fragment;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link AppDetailsEveryoneFragment}'s members.
 *
 */
public final class AppDetailsEveryoneFragment$$InjectAdapter extends Binding<AppDetailsEveryoneFragment>
    implements MembersInjector<AppDetailsEveryoneFragment>, Provider<AppDetailsEveryoneFragment> {
  private Binding<CycleDataProvider> cycleDataProvider;
  private Binding<SizeFormatter> sizeFormatter;
  private Binding<Bus> bus;
  /**
   * Bound to the executor qualified as main thread, which is a different key from the unqualified
   * ListeningExecutorService.
   */
  private Binding<ListeningExecutorService> mainThreadExecutorService;

  public AppDetailsEveryoneFragment$$InjectAdapter() {
    // The first key serves provider requests and the second serves members-injection requests;
    // false marks the binding as not a singleton.
    super("com.meltelio.android.onavoid.gui.fragment.AppDetailsEveryoneFragment", "members/com.meltelio.android.onavoid.gui.fragment.AppDetailsEveryoneFragment", false, AppDetailsEveryoneFragment.class);
  }

  /**
   * Links {@code cycleDataProvider}, {@code sizeFormatter}, {@code bus}, and {@code mainThreadExecutorService} once each type becomes available.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    cycleDataProvider = (Binding<CycleDataProvider>)linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider", AppDetailsEveryoneFragment.class, getClass().getClassLoader());
    sizeFormatter = (Binding<SizeFormatter>)linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", AppDetailsEveryoneFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", AppDetailsEveryoneFragment.class, getClass().getClassLoader());
    // The key puts the @Named qualifier in front of the type name, to match the field's
    // @Named("main thread") annotation.
    mainThreadExecutorService = (Binding<ListeningExecutorService>)linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", AppDetailsEveryoneFragment.class, getClass().getClassLoader());
  }

  /**
   * Adds dependencies of {@code cycleDataProvider}, {@code sizeFormatter}, {@code bus}, and {@code mainThreadExecutorService}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go in the members-injection set, because they are needed only for field injection
    // and not for construction.
    injectMembersBindings.add(cycleDataProvider);
    injectMembersBindings.add(sizeFormatter);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(mainThreadExecutorService);
  }

  @Override
  public AppDetailsEveryoneFragment get() {
    AppDetailsEveryoneFragment result = new AppDetailsEveryoneFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppDetailsEveryoneFragment object) {
    // Each field gets whatever instance its dependency's binding returns at the time of injection.
    object.cycleDataProvider = cycleDataProvider.get();
    object.sizeFormatter = sizeFormatter.get();
    object.bus = bus.get();
    object.mainThreadExecutorService = mainThreadExecutorService.get();
  }

}
