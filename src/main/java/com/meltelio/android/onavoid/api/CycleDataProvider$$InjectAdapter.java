/*
 * Builds CycleDataProvider instances for Dagger by constructor injection. attach asks the Linker
 * for one binding per constructor argument. getDependencies reports those same bindings so the
 * graph can link and check them. get resolves each binding and calls the constructor. attach must
 * run before get, because the binding fields stay null until it does.
 */
package com.meltelio.android.onavoid.api;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.profile.AppProfileProvider;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link CycleDataProvider}.
 *
 */
public final class CycleDataProvider$$InjectAdapter extends Binding<CycleDataProvider>
    implements Provider<CycleDataProvider> {
  /**
   * One binding per constructor parameter of CycleDataProvider, set by attach and read by get.
   */
  private Binding<Context> context;
  private Binding<DataPlanStatusProvider> dataPlanStatusProvider;
  private Binding<SystemTrafficTable> systemTrafficTable;
  private Binding<AppProfileProvider> appProfileProvider;
  private Binding<SavingsApi> savingsApi;
  private Binding<UsageDataBackend> usageDataBackend;
  private Binding<SystemRepository> systemRepository;
  private Binding<ListeningExecutorService> executorService;
  private Binding<DataPlanProvider> dataPlanProvider;

  public CycleDataProvider$$InjectAdapter() {
    // The first key is used to provide the type and the second to inject its members. The false
    // flag means the binding is not singleton, so each get call builds a fresh CycleDataProvider.
    super("com.meltelio.android.onavoid.api.CycleDataProvider", "members/com.meltelio.android.onavoid.api.CycleDataProvider", false, CycleDataProvider.class);
  }

  /**
   * Used internally by Dagger to inspect the bindings requested by {@link CycleDataProvider}.
   */
  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified name of the requested type, with CycleDataProvider recorded
    // as the class that needs it. The class loader comes from this adapter.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", CycleDataProvider.class, getClass().getClassLoader());
    dataPlanStatusProvider = (Binding<DataPlanStatusProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider", CycleDataProvider.class, getClass().getClassLoader());
    systemTrafficTable = (Binding<SystemTrafficTable>) linker.requestBinding("com.meltelio.storage.table.traffic.SystemTrafficTable", CycleDataProvider.class, getClass().getClassLoader());
    appProfileProvider = (Binding<AppProfileProvider>) linker.requestBinding("com.meltelio.android.onavoid.profile.AppProfileProvider", CycleDataProvider.class, getClass().getClassLoader());
    savingsApi = (Binding<SavingsApi>) linker.requestBinding("com.meltelio.android.onavoid.api.SavingsApi", CycleDataProvider.class, getClass().getClassLoader());
    usageDataBackend = (Binding<UsageDataBackend>) linker.requestBinding("com.meltelio.android.onavoid.api.UsageDataBackend", CycleDataProvider.class, getClass().getClassLoader());
    systemRepository = (Binding<SystemRepository>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository", CycleDataProvider.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", CycleDataProvider.class, getClass().getClassLoader());
    dataPlanProvider = (Binding<DataPlanProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanProvider", CycleDataProvider.class, getClass().getClassLoader());
  }

  /**
   * Used internally by Dagger to collect the bindings used to inject {@link CycleDataProvider}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All nine bindings are constructor dependencies, so they go into getBindings and nothing goes
    // into injectMembersBindings, matching a class that uses only constructor injection.
    getBindings.add(context);
    getBindings.add(dataPlanStatusProvider);
    getBindings.add(systemTrafficTable);
    getBindings.add(appProfileProvider);
    getBindings.add(savingsApi);
    getBindings.add(usageDataBackend);
    getBindings.add(systemRepository);
    getBindings.add(executorService);
    getBindings.add(dataPlanProvider);
  }

  /**
   * Used internally by Dagger to create an instance of {@link CycleDataProvider}.
   */
  @Override
  public CycleDataProvider get() {
    // Arguments must follow the constructor's parameter order. If either side is reordered without
    // the other, the wrong dependency lands in a parameter or the code fails to compile.
    CycleDataProvider localInstance = new CycleDataProvider(context.get(), dataPlanStatusProvider.get(), systemTrafficTable.get(), appProfileProvider.get(), savingsApi.get(), usageDataBackend.get(), systemRepository.get(), executorService.get(), dataPlanProvider.get());
    return localInstance;
  }

}
