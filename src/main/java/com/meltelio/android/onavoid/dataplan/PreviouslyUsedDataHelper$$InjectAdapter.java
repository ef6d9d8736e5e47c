package com.meltelio.android.onavoid.dataplan;

import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} of {@link PreviouslyUsedDataHelper}
 * and follows the documented contract of {@link Binding}.
 */
public final class PreviouslyUsedDataHelper$$InjectAdapter extends Binding<PreviouslyUsedDataHelper> implements Provider<PreviouslyUsedDataHelper> {
  private Binding<SystemTrafficTable> systemTrafficTable;
  private Binding<AppTrafficTable> appTrafficTable;

  public PreviouslyUsedDataHelper$$InjectAdapter() {
    // false marks this binding as not a singleton, so every injection builds a new helper.
    super("com.meltelio.android.onavoid.dataplan.PreviouslyUsedDataHelper", "members/com.meltelio.android.onavoid.dataplan.PreviouslyUsedDataHelper", false, PreviouslyUsedDataHelper.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework; other callers should not use it.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The fully qualified names must match the table bindings exactly, or linking fails at
    // runtime.
    systemTrafficTable = (Binding<SystemTrafficTable>) linker.requestBinding("com.meltelio.storage.table.traffic.SystemTrafficTable", PreviouslyUsedDataHelper.class, getClass().getClassLoader());
    appTrafficTable = (Binding<AppTrafficTable>) linker.requestBinding("com.meltelio.storage.table.traffic.AppTrafficTable", PreviouslyUsedDataHelper.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework; other callers should not use it.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both tables are reported as constructor dependencies for the graph to check before get() is
    // called.
    getBindings.add(systemTrafficTable);
    getBindings.add(appTrafficTable);
  }

  @Override
  public PreviouslyUsedDataHelper get() {
    // Argument order must match the PreviouslyUsedDataHelper constructor: system table first, then
    // app table.
    PreviouslyUsedDataHelper result = new PreviouslyUsedDataHelper(systemTrafficTable.get(), appTrafficTable.get());
    return result;
  }
}
