/*
 * Dagger binding that creates TextViewerFragment instances and assigns their five injected fields.
 * attach must resolve the bindings, keyed by type and, for the main-thread executor, by Named
 * qualifier, before get or injectMembers can read them. getDependencies reports all five bindings
 * as member dependencies.
 */
package com.meltelio.android.common.gui;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.ErrorHelper;
import com.meltelio.android.common.storage.Eventer;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class TextViewerFragment$$InjectAdapter extends Binding<TextViewerFragment> implements MembersInjector<TextViewerFragment>, Provider<TextViewerFragment> {
  private Binding<ExecutorService> executorService;
  private Binding<ListeningExecutorService> mainThreadExecutorService;
  private Binding<Bus> bus;
  private Binding<Eventer> eventer;
  private Binding<ErrorHelper> errorHelper;

  public TextViewerFragment$$InjectAdapter() {
    // The key strings are the provide key and the members key. false makes each get() call build a
    // new fragment instead of reusing one.
    super("com.meltelio.android.common.gui.TextViewerFragment", "members/com.meltelio.android.common.gui.TextViewerFragment", false, TextViewerFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key is plain ExecutorService, not the ListeningExecutorService key that
    // TermsOfServiceFragment uses for its background work.
    executorService = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", TextViewerFragment.class, getClass().getClassLoader());
    // The qualifier prefix in the key keeps this separate from any unqualified
    // ListeningExecutorService binding.
    mainThreadExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", TextViewerFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TextViewerFragment.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", TextViewerFragment.class, getClass().getClassLoader());
    errorHelper = (Binding<ErrorHelper>) linker.requestBinding("com.meltelio.android.common.ErrorHelper", TextViewerFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings, because the fragment is built with its no-argument
    // constructor.
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(mainThreadExecutorService);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(errorHelper);
  }

  @Override
  public TextViewerFragment get() {
    TextViewerFragment result = new TextViewerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TextViewerFragment object) {
    // The fields are written directly, so they must stay non-private in the same package. Each
    // binding must already be attached, or this throws.
    object.executorService = executorService.get();
    object.mainThreadExecutorService = mainThreadExecutorService.get();
    object.bus = bus.get();
    object.eventer = eventer.get();
    object.errorHelper = errorHelper.get();
  }
}
