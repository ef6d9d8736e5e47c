/*
 * Connects CycleFragment to the Dagger object graph. attach() looks up one binding per injected
 * field, plus the members binding of BaseTabFragment. getDependencies() reports those bindings to
 * the graph, and injectMembers() copies each binding's current instance into the fragment's
 * fields. attach() must run before get() or injectMembers(), because until then every binding
 * field is null and injection would throw a NullPointerException.
 */
package com.meltelio.android.onavoid.gui.fragment;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.api.AppIconFetcher;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.meltelio.android.onavoid.gui.fragment.CycleFragment
 */
public final class CycleFragment$$InjectAdapter extends Binding<CycleFragment>
    implements MembersInjector<CycleFragment>, Provider<CycleFragment> {
  /**
   * Each binding field stays null until attach() resolves it by key.
   */
  private Binding<AppIconFetcher> appIconFetcher;
  private Binding<ListeningExecutorService> executorService;
  private Binding<ListeningExecutorService> mainThreadExecutorService;
  private Binding<Bus> bus;
  private Binding<Eventer> eventer;
  private Binding<SizeFormatter> sizeFormatter;
  private Binding<BaseTabFragment> supertype;

  public CycleFragment$$InjectAdapter() {
    // The provide key is the plain class name and the members key adds the "members/" prefix.
    // Passing false marks the binding as not a singleton, so each get() builds a new fragment.
    super("com.meltelio.android.onavoid.gui.fragment.CycleFragment", "members/com.meltelio.android.onavoid.gui.fragment.CycleFragment", false, com.meltelio.android.onavoid.gui.fragment.CycleFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    appIconFetcher = (Binding<AppIconFetcher>)linker.requestBinding("com.meltelio.android.onavoid.api.AppIconFetcher", com.meltelio.android.onavoid.gui.fragment.CycleFragment.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>)linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", com.meltelio.android.onavoid.gui.fragment.CycleFragment.class, getClass().getClassLoader());
    // The @Named qualifier is part of the key, so this resolves a different executor than the
    // unqualified key above. It feeds the field annotated @Named("main thread").
    mainThreadExecutorService = (Binding<ListeningExecutorService>)linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", com.meltelio.android.onavoid.gui.fragment.CycleFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", com.meltelio.android.onavoid.gui.fragment.CycleFragment.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>)linker.requestBinding("com.meltelio.android.common.storage.Eventer", com.meltelio.android.onavoid.gui.fragment.CycleFragment.class, getClass().getClassLoader());
    sizeFormatter = (Binding<SizeFormatter>)linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", com.meltelio.android.onavoid.gui.fragment.CycleFragment.class, getClass().getClassLoader());
    // The "members/" key asks only for BaseTabFragment's field injection, not for a way to
    // construct it.
    supertype = (Binding<BaseTabFragment>)linker.requestBinding("members/com.meltelio.android.onavoid.gui.fragment.BaseTabFragment", com.meltelio.android.onavoid.gui.fragment.CycleFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into injectMembersBindings and none into getBindings, because get()
    // calls a no-argument constructor and needs nothing else to build the object.
    injectMembersBindings.add(appIconFetcher);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(mainThreadExecutorService);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(sizeFormatter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.meltelio.android.onavoid.gui.fragment.CycleFragment get() {
    // The fragment is built with its no-argument constructor, then filled by field injection.
    com.meltelio.android.onavoid.gui.fragment.CycleFragment result = new com.meltelio.android.onavoid.gui.fragment.CycleFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.meltelio.android.onavoid.gui.fragment.CycleFragment object) {
    object.appIconFetcher = appIconFetcher.get();
    object.executorService = executorService.get();
    object.mainThreadExecutorService = mainThreadExecutorService.get();
    object.bus = bus.get();
    object.eventer = eventer.get();
    object.sizeFormatter = sizeFormatter.get();
    // The superclass fields are injected last, after the fields declared on CycleFragment itself.
    supertype.injectMembers(object);
  }

}
