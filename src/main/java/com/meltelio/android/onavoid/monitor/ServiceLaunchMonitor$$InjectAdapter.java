/*
 * Builds ServiceLaunchMonitor for the dependency container, passing it lazy wrappers instead of
 * the settings and eventer objects themselves. attach requests bindings keyed by the dagger.Lazy
 * type. The monitor therefore receives handles that fetch the real objects only when first asked.
 * get passes both handles to the constructor.
 */
package com.meltelio.android.onavoid.monitor;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ServiceLaunchMonitor$$InjectAdapter extends Binding<ServiceLaunchMonitor> implements Provider<ServiceLaunchMonitor> {
  private Binding<Lazy<CountSettings>> settings;
  private Binding<Lazy<Eventer>> eventer;

  public ServiceLaunchMonitor$$InjectAdapter() {
    super("com.meltelio.android.onavoid.monitor.ServiceLaunchMonitor", "members/com.meltelio.android.onavoid.monitor.ServiceLaunchMonitor", false, ServiceLaunchMonitor.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key includes the Lazy wrapper, so this resolves to a lazy handle rather than to the
    // CountSettings binding itself.
    settings = (Binding<Lazy<CountSettings>>) linker.requestBinding("dagger.Lazy<com.meltelio.android.onavoid.storage.database.CountSettings>", ServiceLaunchMonitor.class, getClass().getClassLoader());
    eventer = (Binding<Lazy<Eventer>>) linker.requestBinding("dagger.Lazy<com.meltelio.android.common.storage.Eventer>", ServiceLaunchMonitor.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(settings);
    getBindings.add(eventer);
  }

  @Override
  public ServiceLaunchMonitor get() {
    ServiceLaunchMonitor result = new ServiceLaunchMonitor(settings.get(), eventer.get());
    return result;
  }

}
