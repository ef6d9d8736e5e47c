/*
 * Dagger binding that builds SystemTrafficMonitor through its injectable constructor. attach()
 * asks the Linker for one binding per constructor parameter, keyed by the fully qualified type
 * name. getDependencies() reports those seven bindings so the graph can be validated and linked.
 * get() then resolves each binding and passes the results to the constructor. attach() must run
 * before get(), because the binding fields stay null until then.
 */
package com.meltelio.android.onavoid.monitor;

import android.content.Context;

import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.onavoid.service.SystemTrafficPersistence;
import com.meltelio.android.onavoid.service.TrafficLogger;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.traffic.TrafficUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * A binding for {@link com.meltelio.android.onavoid.monitor.SystemTrafficMonitor}.
 */
public final class SystemTrafficMonitor$$InjectAdapter
    extends Binding<SystemTrafficMonitor>
    implements Provider<SystemTrafficMonitor> {
  private Binding<Context> context;
  private Binding<TrafficUtils> trafficUtils;
  private Binding<ProcessUtils> processUtils;
  private Binding<CountSettings> settings;
  private Binding<SystemTrafficPersistence> systemTrafficPersistence;
  private Binding<TrafficLogger> trafficLogger;
  private Binding<ExecutorService> executorService;

  public SystemTrafficMonitor$$InjectAdapter() {
    // The first two strings are the provide key and the members-injection key. false leaves the
    // binding unscoped, and the class is recorded as the requirer.
    super("com.meltelio.android.onavoid.monitor.SystemTrafficMonitor", "members/com.meltelio.android.onavoid.monitor.SystemTrafficMonitor", false, SystemTrafficMonitor.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each key must match the exact parameter type, or linking fails. All requests go through this
    // adapter's class loader.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", SystemTrafficMonitor.class, getClass().getClassLoader());
    trafficUtils = (Binding<TrafficUtils>) linker.requestBinding("com.meltelio.android.onavoid.traffic.TrafficUtils", SystemTrafficMonitor.class, getClass().getClassLoader());
    processUtils = (Binding<ProcessUtils>) linker.requestBinding("com.meltelio.android.common.utils.ProcessUtils", SystemTrafficMonitor.class, getClass().getClassLoader());
    settings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", SystemTrafficMonitor.class, getClass().getClassLoader());
    systemTrafficPersistence = (Binding<SystemTrafficPersistence>) linker.requestBinding("com.meltelio.android.onavoid.service.SystemTrafficPersistence", SystemTrafficMonitor.class, getClass().getClassLoader());
    trafficLogger = (Binding<TrafficLogger>) linker.requestBinding("com.meltelio.android.onavoid.service.TrafficLogger", SystemTrafficMonitor.class, getClass().getClassLoader());
    executorService = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", SystemTrafficMonitor.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only get-bindings are reported; injectMembersBindings stays empty because nothing is
    // field-injected here.
    getBindings.add(context);
    getBindings.add(trafficUtils);
    getBindings.add(processUtils);
    getBindings.add(settings);
    getBindings.add(systemTrafficPersistence);
    getBindings.add(trafficLogger);
    getBindings.add(executorService);
  }

  /**
   * Returns a new SystemTrafficMonitor built from the bound dependencies.
   */
  @Override
  public SystemTrafficMonitor get() {
    // The arguments follow the constructor's parameter order, so reordering either side would
    // mis-wire same-typed values.
    SystemTrafficMonitor result = new SystemTrafficMonitor(context.get(), trafficUtils.get(), processUtils.get(), settings.get(), systemTrafficPersistence.get(), trafficLogger.get(), executorService.get());
    return result;
  }

}
