/*
 * Lets Dagger build WidgetEventUtils: attach looks up the Eventer binding through the linker,
 * getDependencies reports it as a constructor dependency, and get passes the Eventer it provides
 * into the constructor. attach has to run before get, because the eventer field stays null until
 * then.
 */
package com.meltelio.android.onavoid.utils;

import com.meltelio.android.common.storage.Eventer;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class WidgetEventUtils$$InjectAdapter extends Binding<WidgetEventUtils> implements Provider<WidgetEventUtils> {
  private Binding<Eventer> eventer;

  public WidgetEventUtils$$InjectAdapter() {
    // The false flag marks the binding as non-singleton, so every get call builds a new
    // WidgetEventUtils.
    super("com.meltelio.android.onavoid.utils.WidgetEventUtils", "members/com.meltelio.android.onavoid.utils.WidgetEventUtils", false, WidgetEventUtils.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", WidgetEventUtils.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(eventer);
  }

  @Override
  public WidgetEventUtils get() {
    WidgetEventUtils result = new WidgetEventUtils(eventer.get());
    return result;
  }

}
