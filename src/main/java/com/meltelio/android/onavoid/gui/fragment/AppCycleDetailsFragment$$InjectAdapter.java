/*
 * Dagger member-injection binding for AppCycleDetailsFragment. attach asks the Linker for the
 * executor binding and for the members binding of CycleDetailsFragment, and getDependencies
 * reports both. injectMembers fills the executor field and then hands the object to the supertype
 * binding, while get builds a fresh fragment and injects it. attach must therefore run before get
 * or injectMembers.
 */
package com.meltelio.android.onavoid.gui.fragment;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link AppCycleDetailsFragment}'s members.
 *
 */
public final class AppCycleDetailsFragment$$InjectAdapter extends Binding<AppCycleDetailsFragment>
    implements MembersInjector<AppCycleDetailsFragment>, Provider<AppCycleDetailsFragment> {
  /**
   * Binding for the one field declared on this class itself; it stays null until attach runs.
   */
  private Binding<ListeningExecutorService> executorService;
  /**
   * Members binding of the superclass, so the fields that CycleDetailsFragment declares are
   * injected as well.
   */
  private Binding<CycleDetailsFragment> supertype;

  public AppCycleDetailsFragment$$InjectAdapter() {
    super("com.meltelio.android.onavoid.gui.fragment.AppCycleDetailsFragment", "members/com.meltelio.android.onavoid.gui.fragment.AppCycleDetailsFragment", false, AppCycleDetailsFragment.class);
  }

  /**
   * Links {@code executorService} once each type becomes available.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    executorService = (Binding<ListeningExecutorService>)linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", AppCycleDetailsFragment.class, getClass().getClassLoader());
    // The "members/" key requests the superclass's member injector rather than a provider of new
    // instances.
    supertype = (Binding<CycleDetailsFragment>)linker.requestBinding("members/com.meltelio.android.onavoid.gui.fragment.CycleDetailsFragment", AppCycleDetailsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds dependencies of {@code executorService}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppCycleDetailsFragment get() {
    AppCycleDetailsFragment result = new AppCycleDetailsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppCycleDetailsFragment object) {
    // This class's own field is set first, and then the superclass fields are set through the
    // supertype binding.
    object.executorService = executorService.get();
    supertype.injectMembers(object);
  }

}
