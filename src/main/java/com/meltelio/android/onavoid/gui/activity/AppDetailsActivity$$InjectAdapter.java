package com.meltelio.android.onavoid.gui.activity;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.onavoid.api.CycleDataProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.meltelio.android.onavoid.gui.activity.AppDetailsActivity
 */
public final class AppDetailsActivity$$InjectAdapter extends Binding<AppDetailsActivity>
    implements MembersInjector<AppDetailsActivity>, Provider<AppDetailsActivity> {
  private Binding<CycleDataProvider> cycleDataProvider;
  private Binding<ListeningExecutorService> executorService;
  private Binding<ListeningExecutorService> mainThreadExecutorService;
  private Binding<BaseActivity> supertype;

  public AppDetailsActivity$$InjectAdapter() {
    // Keys are the class name for get() and "members/" plus the class name for injectMembers().
    // False means not a singleton, so each get() builds a new instance.
    super("com.meltelio.android.onavoid.gui.activity.AppDetailsActivity", "members/com.meltelio.android.onavoid.gui.activity.AppDetailsActivity", false, AppDetailsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    cycleDataProvider = (Binding<CycleDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider", AppDetailsActivity.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", AppDetailsActivity.class, getClass().getClassLoader());
    // This key must match the @Named("main thread") qualifier on the field exactly. It is a
    // separate binding from the unqualified executor requested above.
    mainThreadExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", AppDetailsActivity.class, getClass().getClassLoader());
    // Requests the members binding of BaseActivity so its injected fields are filled too.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.activity.BaseActivity", AppDetailsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reporting every field here lets the linker check that each binding exists before any
    // injection runs.
    injectMembersBindings.add(cycleDataProvider);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(mainThreadExecutorService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppDetailsActivity get() {
    AppDetailsActivity result = new AppDetailsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppDetailsActivity object) {
    object.cycleDataProvider = cycleDataProvider.get();
    object.executorService = executorService.get();
    object.mainThreadExecutorService = mainThreadExecutorService.get();
    // Own fields first, then the superclass's fields through its own binding.
    supertype.injectMembers(object);
  }
}
