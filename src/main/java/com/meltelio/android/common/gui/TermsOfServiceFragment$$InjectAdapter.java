/*
 * Dagger binding that creates TermsOfServiceFragment instances and fills their injected fields.
 * The linker first calls attach to resolve the six dependency bindings. It then reads
 * getDependencies to learn what those bindings rely on. Only after that can get or injectMembers
 * be used, since both read the resolved bindings.
 */
package com.meltelio.android.common.gui;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.TermsOfServiceProvider;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.EagerEventer;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TermsOfServiceFragment$$InjectAdapter extends Binding<TermsOfServiceFragment> implements MembersInjector<TermsOfServiceFragment>, Provider<TermsOfServiceFragment> {
  private Binding<Bus> bus;
  private Binding<TermsOfServiceProvider> termsOfServiceProvider;
  private Binding<ListeningExecutorService> executorService;
  private Binding<CommonSettings> commonSettings;
  private Binding<EagerEventer> eagerEventer;
  private Binding<ListeningExecutorService> mainThreadListeningExecutorService;

  public TermsOfServiceFragment$$InjectAdapter() {
    // The key strings are the provide key and the members key, and false marks the binding as not
    // a singleton. The class object is passed as the requiring source for error reports.
    super("com.meltelio.android.common.gui.TermsOfServiceFragment", "members/com.meltelio.android.common.gui.TermsOfServiceFragment", false, TermsOfServiceFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each lookup passes the fragment class as the requester and this adapter's class loader, so
    // the linker can report which class needs a missing binding.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TermsOfServiceFragment.class, getClass().getClassLoader());
    termsOfServiceProvider = (Binding<TermsOfServiceProvider>) linker.requestBinding("com.meltelio.android.common.TermsOfServiceProvider", TermsOfServiceFragment.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", TermsOfServiceFragment.class, getClass().getClassLoader());
    commonSettings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings", TermsOfServiceFragment.class, getClass().getClassLoader());
    eagerEventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", TermsOfServiceFragment.class, getClass().getClassLoader());
    // The Named qualifier is part of the key, so this resolves the main-thread executor separately
    // from the unqualified executor requested above.
    mainThreadListeningExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", TermsOfServiceFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and getBindings stays empty, because the fragment
    // is built with its no-argument constructor and takes nothing through it.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(termsOfServiceProvider);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(commonSettings);
    injectMembersBindings.add(eagerEventer);
    injectMembersBindings.add(mainThreadListeningExecutorService);
  }

  @Override
  public TermsOfServiceFragment get() {
    // Construction and injection are split so that a fragment recreated by the system can be
    // filled through injectMembers alone.
    TermsOfServiceFragment result = new TermsOfServiceFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TermsOfServiceFragment object) {
    // The fields are assigned directly, so they must not be private and this adapter must stay in
    // the fragment's package. If attach has not run, these bindings are null and this throws.
    object.bus = bus.get();
    object.termsOfServiceProvider = termsOfServiceProvider.get();
    object.executorService = executorService.get();
    object.commonSettings = commonSettings.get();
    object.eagerEventer = eagerEventer.get();
    object.mainThreadListeningExecutorService = mainThreadListeningExecutorService.get();
  }
}
