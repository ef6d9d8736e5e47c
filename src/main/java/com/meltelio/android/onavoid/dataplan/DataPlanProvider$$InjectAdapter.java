/*
 * Dagger binding that builds a DataPlanProvider: attach looks up a binding for each of the five
 * constructor dependencies by key, getDependencies reports them to the framework, and get calls
 * each binding's get and passes the results to the constructor in the order it declares. attach
 * must run before get, since these fields stay null until then.
 */
package com.meltelio.android.onavoid.dataplan;

import android.content.Context;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} of {@link DataPlanProvider}
 * and follows the documented contract of {@link Binding}.
 */
public final class DataPlanProvider$$InjectAdapter extends Binding<DataPlanProvider> implements Provider<DataPlanProvider> {
  /**
   * Each field holds the binding looked up in attach for one constructor argument; get reads them
   * in the same order as DataPlanProvider's constructor parameters.
   */
  private Binding<Context> context;
  private Binding<Bus> bus;
  private Binding<Eventer> eventer;
  private Binding<DataPlanMigrator> dataPlanMigrator;
  private Binding<CountSettings> countSettings;

  public DataPlanProvider$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton on DataPlanProvider,
    // so one provider instance is shared by its users.
    super("com.meltelio.android.onavoid.dataplan.DataPlanProvider", "members/com.meltelio.android.onavoid.dataplan.DataPlanProvider", true, DataPlanProvider.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework; other callers should not use it.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified class names; DataPlanProvider is passed as the requesting class for
    // each lookup.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", DataPlanProvider.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", DataPlanProvider.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", DataPlanProvider.class, getClass().getClassLoader());
    dataPlanMigrator = (Binding<DataPlanMigrator>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanMigrator", DataPlanProvider.class, getClass().getClassLoader());
    countSettings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", DataPlanProvider.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework; other callers should not use it.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(bus);
    getBindings.add(eventer);
    getBindings.add(dataPlanMigrator);
    getBindings.add(countSettings);
  }

  @Override
  public DataPlanProvider get() {
    // Each dependency is fetched at the moment of construction, in the constructor's parameter
    // order.
    DataPlanProvider result = new DataPlanProvider(context.get(), bus.get(), eventer.get(), dataPlanMigrator.get(), countSettings.get());
    return result;
  }
}
