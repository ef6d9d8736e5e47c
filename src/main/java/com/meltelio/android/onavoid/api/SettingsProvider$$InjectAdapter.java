/*
 * Dagger runtime binding that builds a SettingsProvider by constructor injection. attach looks up
 * the bindings for its two dependencies by their fully qualified key strings, getDependencies
 * reports them to the graph, and get asks each for an instance and passes both to the constructor.
 * attach must run before get, because the dependency fields stay null until it does.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for com.meltelio.android.onavoid.api.SettingsProvider
 */
public final class SettingsProvider$$InjectAdapter extends Binding<SettingsProvider> implements Provider<SettingsProvider> {
  /**
   * Filled by attach. get asks it for the SystemRepository passed as the first constructor
   * argument.
   */
  private Binding<SystemRepository> systemRepository;
  private Binding<CountSettings> countSettings;

  public SettingsProvider$$InjectAdapter() {
    // Arguments are the provide key, the members-injection key, false for not singleton, and the
    // class the binding serves.
    super("com.meltelio.android.onavoid.api.SettingsProvider", "members/com.meltelio.android.onavoid.api.SettingsProvider", false, SettingsProvider.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies (includes instances of this class).
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    systemRepository = (Binding<SystemRepository>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository", SettingsProvider.class, getClass().getClassLoader());
    countSettings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", SettingsProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(systemRepository);
    getBindings.add(countSettings);
  }

  @Override
  public SettingsProvider get() {
    // Argument order must match the SettingsProvider constructor: repository first, then count
    // settings.
    SettingsProvider result = new SettingsProvider(systemRepository.get(), countSettings.get());
    return result;
  }

}
