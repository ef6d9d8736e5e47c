/*
 * Wires AppGuideFragment into a Dagger object graph at runtime. attach resolves one binding per
 * injected field by its string key. getDependencies reports those bindings so the graph can be
 * checked. injectMembers copies each binding's value into the fragment's package-visible fields,
 * then hands the same instance to the BaseTabFragment members binding. attach must run before get
 * or injectMembers, because every binding field stays null until it does.
 */
package com.meltelio.android.onavoid.gui.fragment;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.api.DataApis;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Binder} of dependencies and a {@code dagger.MembersInjector}
 * for injection members on subclasses of AppGuideFragment.  This
 * adapter does not have an {@code @Inject} annotated constructor.
 */
public final class AppGuideFragment$$InjectAdapter extends Binding<AppGuideFragment>
    implements MembersInjector<AppGuideFragment>, Provider<AppGuideFragment> {
  private Binding<DataApis> dataApis;
  private Binding<ListeningExecutorService> executorService;
  private Binding<ListeningExecutorService> mainThreadExecutorService;
  private Binding<Eventer> eventer;
  private Binding<BaseTabFragment> supertype;

  public AppGuideFragment$$InjectAdapter() {
    // The first key provides the type and the second, with the members/ prefix, injects its
    // fields; false marks the binding as not a singleton.
    super("com.meltelio.android.onavoid.gui.fragment.AppGuideFragment", "members/com.meltelio.android.onavoid.gui.fragment.AppGuideFragment", false, AppGuideFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    dataApis = (Binding<DataApis>) linker.requestBinding("com.meltelio.android.onavoid.api.DataApis", AppGuideFragment.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", AppGuideFragment.class, getClass().getClassLoader());
    // This key carries the @Named("main thread") qualifier, so it resolves a different executor
    // from the unqualified one above, matching the field annotation in AppGuideFragment.
    mainThreadExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", AppGuideFragment.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", AppGuideFragment.class, getClass().getClassLoader());
    // The members/ prefix asks for BaseTabFragment's field injector rather than a provider, so the
    // superclass fields are filled on this same instance.
    supertype = (Binding<BaseTabFragment>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.fragment.BaseTabFragment", AppGuideFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members-injection set and none into getBindings, since the fragment is
    // built by its plain constructor, which takes no dependencies.
    injectMembersBindings.add(dataApis);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(mainThreadExecutorService);
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppGuideFragment get() {
    AppGuideFragment result = new AppGuideFragment();
    // Without this step the returned fragment would have null dependency fields.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppGuideFragment object) {
    object.dataApis = dataApis.get();
    object.executorService = executorService.get();
    object.mainThreadExecutorService = mainThreadExecutorService.get();
    object.eventer = eventer.get();
    // This class's fields are set first, then the superclass's; the supertype call is the only
    // thing that fills fields declared on BaseTabFragment.
    supertype.injectMembers(object);
  }

}
