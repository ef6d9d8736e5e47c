/*
 * Dagger binding that builds OverviewDataProvider through its injectable constructor. The linker
 * first calls attach, which looks up one binding for each of the eight constructor dependencies by
 * its type-name key. getDependencies then reports those same eight bindings to the graph. get asks
 * each binding for its value and passes them to the constructor in the constructor's parameter
 * order. attach must run before get, because the binding fields stay null until attach fills them.
 */
package com.meltelio.android.onavoid.api;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.client.CachedServerApis;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * @see com.meltelio.android.onavoid.api.OverviewDataProvider
 */
public final class OverviewDataProvider$$InjectAdapter extends Binding<OverviewDataProvider>
                               implements Provider<OverviewDataProvider> {
  private Binding<DataPlanProvider> dataPlanProvider;
  private Binding<DataPlanStatusProvider> dataPlanStatus;
  private Binding<Eventer> eventer;
  private Binding<ListeningExecutorService> executorService;
  private Binding<HardCodedAppProfileProvider> hardCodedAppProfileProvider;
  private Binding<SavingsApi> savingsApi;
  private Binding<CachedServerApis> serverApis;
  private Binding<UsageDataBackend> usageDataBackend;

  /**
   * The first key is used for provision and the second for members injection. The false flag marks
   * this binding as not singleton, so the graph does not hold one shared instance for it.
   */
  public OverviewDataProvider$$InjectAdapter() {
    super("com.meltelio.android.onavoid.api.OverviewDataProvider", "members/com.meltelio.android.onavoid.api.OverviewDataProvider", false,
          OverviewDataProvider.class);
  }



  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each lookup names OverviewDataProvider as the type that requires the binding, and uses this
    // class's loader to resolve the key. The unchecked cast relies on the key string naming the
    // same type that the field declares.
    dataPlanStatus = (Binding<DataPlanStatusProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider", OverviewDataProvider.class, getClass().getClassLoader());
    serverApis = (Binding<CachedServerApis>) linker.requestBinding("com.meltelio.android.onavoid.client.CachedServerApis", OverviewDataProvider.class, getClass().getClassLoader());
    usageDataBackend = (Binding<UsageDataBackend>) linker.requestBinding("com.meltelio.android.onavoid.api.UsageDataBackend", OverviewDataProvider.class, getClass().getClassLoader());
    savingsApi = (Binding<SavingsApi>) linker.requestBinding("com.meltelio.android.onavoid.api.SavingsApi", OverviewDataProvider.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", OverviewDataProvider.class, getClass().getClassLoader());
    hardCodedAppProfileProvider = (Binding<HardCodedAppProfileProvider>) linker.requestBinding("com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider", OverviewDataProvider.class, getClass().getClassLoader());
    dataPlanProvider = (Binding<DataPlanProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanProvider", OverviewDataProvider.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", OverviewDataProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight bindings go into getBindings, because each one is a constructor argument. None go
    // into injectMembersBindings, since this type has no injected fields.
    getBindings.add(dataPlanStatus);
    getBindings.add(serverApis);
    getBindings.add(usageDataBackend);
    getBindings.add(savingsApi);
    getBindings.add(executorService);
    getBindings.add(hardCodedAppProfileProvider);
    getBindings.add(dataPlanProvider);
    getBindings.add(eventer);
  }

  @Override
  public OverviewDataProvider get() {
    // Each call builds a new instance. The arguments must keep the constructor's order, because a
    // swap of two parameters of the same type would still compile.
    OverviewDataProvider result = new OverviewDataProvider(dataPlanStatus.get(), serverApis.get(), usageDataBackend.get(), savingsApi.get(), executorService.get(), hardCodedAppProfileProvider.get(), dataPlanProvider.get(), eventer.get());

    return result;
  }

}
