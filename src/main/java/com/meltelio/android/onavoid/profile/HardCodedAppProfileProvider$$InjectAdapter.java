/*
 * Lets the dependency injector build the hard-coded profile provider. It resolves a Context
 * binding and a SharedUidProcessStatsBundler binding, reports both as dependencies, and passes
 * their values to the constructor.
 */
package com.meltelio.android.onavoid.profile;

import android.content.Context;

import com.meltelio.android.onavoid.traffic.SharedUidProcessStatsBundler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A JIT binding for {@code com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider}.
 */
public final class HardCodedAppProfileProvider$$InjectAdapter extends Binding<HardCodedAppProfileProvider> implements Provider<HardCodedAppProfileProvider> {
  private Binding<Context> context;
  private Binding<SharedUidProcessStatsBundler> bundler;

  public HardCodedAppProfileProvider$$InjectAdapter() {
    // Registers the provide and members keys for the class, with the true flag marking the binding
    // as a singleton.
    super("com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider", "members/com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider", true, HardCodedAppProfileProvider.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Both bindings are requested here, so attach must run before get, which dereferences them.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", HardCodedAppProfileProvider.class, getClass().getClassLoader());
    bundler = (Binding<SharedUidProcessStatsBundler>) linker.requestBinding("com.meltelio.android.onavoid.traffic.SharedUidProcessStatsBundler", HardCodedAppProfileProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(bundler);
  }

  @Override
  public HardCodedAppProfileProvider get() {
    // Each call builds a new provider from the current values of the two bindings.
    HardCodedAppProfileProvider result = new HardCodedAppProfileProvider(context.get(), bundler.get());
    return result;
  }

}
