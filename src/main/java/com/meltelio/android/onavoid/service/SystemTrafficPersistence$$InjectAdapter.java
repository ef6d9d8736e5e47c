/*
 * Lets the dependency injector build SystemTrafficPersistence. attach asks the linker for the
 * Context binding, getDependencies reports it, and get constructs a fresh instance from it on each
 * call because the binding is registered as not a singleton. attach must run before get, or the
 * context binding is still null.
 */
package com.meltelio.android.onavoid.service;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SystemTrafficPersistence$$InjectAdapter extends Binding<SystemTrafficPersistence> implements Provider<SystemTrafficPersistence> {
  private Binding<Context> context;

  public SystemTrafficPersistence$$InjectAdapter() {
    super("com.meltelio.android.onavoid.service.SystemTrafficPersistence", "members/com.meltelio.android.onavoid.service.SystemTrafficPersistence", NOT_SINGLETON, SystemTrafficPersistence.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", SystemTrafficPersistence.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public SystemTrafficPersistence get() {
    SystemTrafficPersistence result = new SystemTrafficPersistence(context.get());
    return result;
  }

}
