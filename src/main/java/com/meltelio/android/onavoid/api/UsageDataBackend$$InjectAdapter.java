/*
 * Dagger runtime binding that builds a UsageDataBackend by constructor injection. attach resolves
 * six dependency bindings through the Linker by their fully qualified key strings, getDependencies
 * adds all six to the graph's set so they are linked and validated, and get pulls one instance
 * from each and passes them to the constructor. attach must run before get or getDependencies,
 * since all six fields are null until it does. Because the binding is declared non-singleton, each
 * call to get builds a new UsageDataBackend.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.client.CachedServerApis;
import com.meltelio.android.onavoid.profile.AppProfileProvider;
import com.meltelio.android.onavoid.service.UsageStatsMonitor;
import com.meltelio.storage.table.tia.TimeInAppAggregateTable;
import com.meltelio.storage.table.tia.UsageStatsTable;
import com.meltelio.storage.table.traffic.AppTrafficTable;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for com.meltelio.android.onavoid.api.UsageDataBackend
 */
public final class UsageDataBackend$$InjectAdapter extends Binding<UsageDataBackend> implements Provider<UsageDataBackend> {
  /**
   * All six binding fields are assigned only in attach, and their declaration order matches the
   * constructor's parameter order.
   */
  private Binding<AppTrafficTable> appTrafficTable;
  private Binding<AppProfileProvider> appProfileProvider;
  private Binding<TimeInAppAggregateTable> timeInAppAggregateTable;
  private Binding<UsageStatsTable> usageStatsTable;
  private Binding<UsageStatsMonitor> usageStatsMonitor;
  private Binding<CachedServerApis> serverApis;

  public UsageDataBackend$$InjectAdapter() {
    // The keys name the backend class, and false marks the binding as not a singleton, so scoping
    // is not applied here.
    super("com.meltelio.android.onavoid.api.UsageDataBackend", "members/com.meltelio.android.onavoid.api.UsageDataBackend", false, UsageDataBackend.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies (includes instances of this class).
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each lookup passes UsageDataBackend.class as the requester so that a missing binding can be
    // traced to this class, and uses this adapter's class loader.
    appTrafficTable = (Binding<AppTrafficTable>) linker.requestBinding("com.meltelio.storage.table.traffic.AppTrafficTable", UsageDataBackend.class, getClass().getClassLoader());
    appProfileProvider = (Binding<AppProfileProvider>) linker.requestBinding("com.meltelio.android.onavoid.profile.AppProfileProvider", UsageDataBackend.class, getClass().getClassLoader());
    timeInAppAggregateTable = (Binding<TimeInAppAggregateTable>) linker.requestBinding("com.meltelio.storage.table.tia.TimeInAppAggregateTable", UsageDataBackend.class, getClass().getClassLoader());
    usageStatsTable = (Binding<UsageStatsTable>) linker.requestBinding("com.meltelio.storage.table.tia.UsageStatsTable", UsageDataBackend.class, getClass().getClassLoader());
    usageStatsMonitor = (Binding<UsageStatsMonitor>) linker.requestBinding("com.meltelio.android.onavoid.service.UsageStatsMonitor", UsageDataBackend.class, getClass().getClassLoader());
    serverApis = (Binding<CachedServerApis>) linker.requestBinding("com.meltelio.android.onavoid.client.CachedServerApis", UsageDataBackend.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are added; injectMembersBindings stays empty because the class
    // has no injected fields.
    getBindings.add(appTrafficTable);
    getBindings.add(appProfileProvider);
    getBindings.add(timeInAppAggregateTable);
    getBindings.add(usageStatsTable);
    getBindings.add(usageStatsMonitor);
    getBindings.add(serverApis);
  }

  @Override
  public UsageDataBackend get() {
    // Calls each dependency's get in constructor order; a failure in any of them propagates out of
    // this method.
    UsageDataBackend result = new UsageDataBackend(appTrafficTable.get(), appProfileProvider.get(), timeInAppAggregateTable.get(), usageStatsTable.get(), usageStatsMonitor.get(), serverApis.get());
    return result;
  }

}
