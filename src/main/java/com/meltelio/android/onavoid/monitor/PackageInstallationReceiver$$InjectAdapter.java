/*
 * Builds PackageInstallationReceiver for the dependency container by constructor injection. attach
 * looks up the Bus and CountSettings bindings by key. getDependencies lists both as constructor
 * needs, and get passes their values to the constructor.
 */
package com.meltelio.android.onavoid.monitor;

import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PackageInstallationReceiver$$InjectAdapter extends Binding<PackageInstallationReceiver> implements Provider<PackageInstallationReceiver> {
  private Binding<Bus> bus;
  private Binding<CountSettings> settings;

  public PackageInstallationReceiver$$InjectAdapter() {
    // true marks this as a singleton binding, which matches the class's @Singleton, so the
    // container keeps one receiver.
    super("com.meltelio.android.onavoid.monitor.PackageInstallationReceiver", "members/com.meltelio.android.onavoid.monitor.PackageInstallationReceiver", true, PackageInstallationReceiver.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PackageInstallationReceiver.class, getClass().getClassLoader());
    settings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", PackageInstallationReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(settings);
  }

  @Override
  public PackageInstallationReceiver get() {
    // Needs attach to have run first, so that both bindings are set.
    PackageInstallationReceiver result = new PackageInstallationReceiver(bus.get(), settings.get());
    return result;
  }

}
