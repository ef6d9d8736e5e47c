/*
 * Dagger binding that builds DataPlanMigrator through its injected constructor. attach must run
 * first: it looks up the context, count-settings and event-logger bindings by their type keys.
 * getDependencies reports those three so the object graph can check them. get asks each binding
 * for its value and passes the values in constructor order, creating a new migrator on every call,
 * since the false flag given to the superclass marks the binding as not a singleton.
 */
package com.meltelio.android.onavoid.dataplan;

import android.content.Context;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DataPlanMigrator$$InjectAdapter extends Binding<DataPlanMigrator> implements Provider<DataPlanMigrator> {
  private Binding<Context> context;
  private Binding<CountSettings> countSettings;
  private Binding<Eventer> eventer;

  public DataPlanMigrator$$InjectAdapter() {
    super("com.meltelio.android.onavoid.dataplan.DataPlanMigrator", "members/com.meltelio.android.onavoid.dataplan.DataPlanMigrator", false, DataPlanMigrator.class);
  }

  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", DataPlanMigrator.class, getClass().getClassLoader());
    countSettings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", DataPlanMigrator.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", DataPlanMigrator.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(countSettings);
    getBindings.add(eventer);
  }

  @Override public DataPlanMigrator get() {
    DataPlanMigrator result = new DataPlanMigrator(context.get(), countSettings.get(), eventer.get());
    return result;
  }
}
