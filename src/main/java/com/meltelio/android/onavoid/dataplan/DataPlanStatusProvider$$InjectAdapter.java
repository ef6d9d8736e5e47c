package com.meltelio.android.onavoid.dataplan;

import com.meltelio.storage.table.traffic.SystemTrafficTable;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} of {@link DataPlanStatusProvider}
 * and follows the documented contract of {@link Binding}.
 */
public final class DataPlanStatusProvider$$InjectAdapter extends Binding<DataPlanStatusProvider> implements Provider<DataPlanStatusProvider> {
  private Binding<SystemTrafficTable> table;
  private Binding<DataPlanProvider> dataPlanProvider;

  public DataPlanStatusProvider$$InjectAdapter() {
    // false marks this binding as not a singleton, so every get() builds a new
    // DataPlanStatusProvider.
    super("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider", "members/com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider", false, DataPlanStatusProvider.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework; other callers should not use it.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // These keys are fully qualified class names and must match the bindings the graph provides.
    table = (Binding<SystemTrafficTable>) linker.requestBinding("com.meltelio.storage.table.traffic.SystemTrafficTable", DataPlanStatusProvider.class, getClass().getClassLoader());
    dataPlanProvider = (Binding<DataPlanProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanProvider", DataPlanStatusProvider.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework; other callers should not use it.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(table);
    getBindings.add(dataPlanProvider);
  }

  @Override
  public DataPlanStatusProvider get() {
    // Argument order must match the DataPlanStatusProvider constructor.
    DataPlanStatusProvider result = new DataPlanStatusProvider(table.get(), dataPlanProvider.get());
    return result;
  }
}
