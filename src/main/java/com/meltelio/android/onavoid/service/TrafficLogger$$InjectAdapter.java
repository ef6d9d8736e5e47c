/*
 * Creates TrafficLogger objects for a Dagger 1 object graph. attach looks up one binding for each
 * constructor parameter by its type key. getDependencies hands those bindings to the linker so it
 * can resolve them. get asks each binding for its value and passes the values to the TrafficLogger
 * constructor. attach must run before getDependencies or get, because every binding field is null
 * until it does.
 */
package com.meltelio.android.onavoid.service;

import android.content.Context;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a constructor injection.
 */
public final class TrafficLogger$$InjectAdapter 
    extends Binding<TrafficLogger> implements Provider<TrafficLogger> {

  // Constructor bindings.
  private Binding<Context> context;
  /**
   * Each field stays null until attach fills it; the seven fields match the seven constructor
   * parameters.
   */
  private Binding<SystemTrafficTable> systemTrafficTable;
  private Binding<AppTrafficTable> appTrafficTable;
  private Binding<SystemTrafficPersistence> systemTrafficPersistence;
  private Binding<DataPlanStatusProvider> dataPlanStatusProvider;
  private Binding<CountSettings> settings;
  private Binding<Eventer> eventer;

  public TrafficLogger$$InjectAdapter() {
    // The first key names the provided type and the second names its members-injection entry. The
    // false flag means this binding does not cache its result, so each get builds a new
    // TrafficLogger.
    super("com.meltelio.android.onavoid.service.TrafficLogger", "members/com.meltelio.android.onavoid.service.TrafficLogger", false, TrafficLogger.class);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Get the bindings for the constructor parameters.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", TrafficLogger.class, getClass().getClassLoader());
    // Keys are fully qualified type names with no qualifier. Passing this adapter's class loader
    // lets the linker load the class behind each key.
    systemTrafficTable = (Binding<SystemTrafficTable>) linker.requestBinding("com.meltelio.storage.table.traffic.SystemTrafficTable", TrafficLogger.class, getClass().getClassLoader());
    appTrafficTable = (Binding<AppTrafficTable>) linker.requestBinding("com.meltelio.storage.table.traffic.AppTrafficTable", TrafficLogger.class, getClass().getClassLoader());
    systemTrafficPersistence = (Binding<SystemTrafficPersistence>) linker.requestBinding("com.meltelio.android.onavoid.service.SystemTrafficPersistence", TrafficLogger.class, getClass().getClassLoader());
    dataPlanStatusProvider = (Binding<DataPlanStatusProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider", TrafficLogger.class, getClass().getClassLoader());
    settings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", TrafficLogger.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", TrafficLogger.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled: TrafficLogger has no @Inject fields, so injectMembersBindings is
    // left unchanged.
    getBindings.add(context);
    getBindings.add(systemTrafficTable);
    getBindings.add(appTrafficTable);
    getBindings.add(systemTrafficPersistence);
    getBindings.add(dataPlanStatusProvider);
    getBindings.add(settings);
    getBindings.add(eventer);
  }

  @Override
  public TrafficLogger get() {
    // Arguments must follow the constructor's parameter order exactly; each call to get on a
    // dependency binding may build that dependency on demand.
    TrafficLogger result = new TrafficLogger(context.get(), systemTrafficTable.get(), appTrafficTable.get(), systemTrafficPersistence.get(), dataPlanStatusProvider.get(), settings.get(), eventer.get());
    return result;
  }

}
