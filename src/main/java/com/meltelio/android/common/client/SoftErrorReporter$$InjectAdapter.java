package com.meltelio.android.common.client;

import com.meltelio.android.common.storage.EagerEventer;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type binding that knows how to construct instances of {@code SoftErrorReporter}.
 */
public final class SoftErrorReporter$$InjectAdapter extends Binding<SoftErrorReporter> implements Provider<SoftErrorReporter> {
  private Binding<EagerEventer> eagerEventer;

  public SoftErrorReporter$$InjectAdapter() {
    // The binding is keyed by the class name and is not a singleton.
    super("com.meltelio.android.common.client.SoftErrorReporter", "members/com.meltelio.android.common.client.SoftErrorReporter", false, SoftErrorReporter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Only the EagerEventer binding is requested. It must be attached before get() is called.
    eagerEventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", SoftErrorReporter.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies.
   * Objects not bound to a key (edges in the object graph) are *not* injected.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // This is the only constructor dependency, so it is the only binding reported.
    getBindings.add(eagerEventer);
  }

  /**
   * Returns a fully injected instance of {@code SoftErrorReporter}.
   */
  @Override
  public SoftErrorReporter get() {
    // Each call creates a new instance.
    SoftErrorReporter result = new SoftErrorReporter(eagerEventer.get());
    return result;
  }
}
