/*
 * Dagger binding that constructs InstallTime with an injected Context. The linker calls attach to
 * resolve the Context binding, and getDependencies reports it as a get-time dependency. get() then
 * builds a new InstallTime on every call, so attach must run before get.
 */
package com.meltelio.android.common.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.meltelio.android.common.utils.InstallTime members.
 *
 * Note that this binding is NOT SINGLETON.
 */
public final class InstallTime$$InjectAdapter extends Binding<InstallTime> implements Provider<InstallTime> {
  private Binding<Context> context;

  public InstallTime$$InjectAdapter() {
    super("com.meltelio.android.common.utils.InstallTime", "members/com.meltelio.android.common.utils.InstallTime", false, com.meltelio.android.common.utils.InstallTime.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>)linker.requestBinding("android.content.Context", com.meltelio.android.common.utils.InstallTime.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public InstallTime get() {
    // Each call makes a fresh InstallTime, but all of them share the same stored preference, so
    // they report the same time.
    InstallTime result = new InstallTime(context.get());

    return result;
  }

}
