/*
 * Dagger runtime binding that builds a WidgetApis by constructor injection. attach resolves the
 * WidgetRepositoryInterface binding by its key string, getDependencies reports it to the graph,
 * and get passes its instance to the constructor. attach must run first, since the field is null
 * until then. The binding is declared non-singleton, so each get creates a new WidgetApis.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.storage.repository.interfaces.WidgetRepositoryInterface;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for com.meltelio.android.onavoid.api.WidgetApis
 */
public final class WidgetApis$$InjectAdapter extends Binding<WidgetApis> implements Provider<WidgetApis> {
  /**
   * Requested by interface key, so whatever implementation the graph binds to that key is
   * injected.
   */
  private Binding<WidgetRepositoryInterface> widgetRepository;

  public WidgetApis$$InjectAdapter() {
    super("com.meltelio.android.onavoid.api.WidgetApis", "members/com.meltelio.android.onavoid.api.WidgetApis", false, WidgetApis.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies (includes instances of this class).
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    widgetRepository = (Binding<WidgetRepositoryInterface>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.interfaces.WidgetRepositoryInterface", WidgetApis.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(widgetRepository);
  }

  @Override
  public WidgetApis get() {
    // Each call asks the repository binding for an instance, then wraps it.
    WidgetApis result = new WidgetApis(widgetRepository.get());
    return result;
  }

}
