/*
 * Dagger binding that builds FirstTimeGuideFinishFragment instances and fills their
 * executorService field. attach must run first, because it resolves the executor binding that get
 * and injectMembers read. Until then that binding is null.
 */
package com.meltelio.android.onavoid.gui.fragment;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger's code.
 * from com.meltelio.android.onavoid.gui.fragment.FirstTimeGuideFinishFragment
 */
public final class FirstTimeGuideFinishFragment$$InjectAdapter extends Binding<FirstTimeGuideFinishFragment> implements MembersInjector<FirstTimeGuideFinishFragment>,
    Provider<FirstTimeGuideFinishFragment> {
  private Binding<ListeningExecutorService> executorService;

  public FirstTimeGuideFinishFragment$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, false for not a singleton, and
    // the class used for class loading.
    super("com.meltelio.android.onavoid.gui.fragment.FirstTimeGuideFinishFragment", "members/com.meltelio.android.onavoid.gui.fragment.FirstTimeGuideFinishFragment", false,
        FirstTimeGuideFinishFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService",
        FirstTimeGuideFinishFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled, because get uses the no-argument constructor and needs no
    // bindings to construct.
    injectMembersBindings.add(executorService);
  }

  @Override
  public FirstTimeGuideFinishFragment get() {
    FirstTimeGuideFinishFragment result = new FirstTimeGuideFinishFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FirstTimeGuideFinishFragment object) {
    // Assigns the package-private field directly, which only works from inside the fragment's
    // package.
    object.executorService = executorService.get();
  }
}
