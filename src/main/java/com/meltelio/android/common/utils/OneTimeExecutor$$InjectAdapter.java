package com.meltelio.android.common.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<OneTimeExecutor>} implementation which satisfies
 * JIT dependencies of its injectable constructor.
 */
public final class OneTimeExecutor$$InjectAdapter extends Binding<OneTimeExecutor> implements Provider<OneTimeExecutor> {
  private Binding<Context> context;

  public OneTimeExecutor$$InjectAdapter() {
    super("com.meltelio.android.common.utils.OneTimeExecutor", "members/com.meltelio.android.common.utils.OneTimeExecutor", false, OneTimeExecutor.class);
  }

  /**
   * Used internally by Dagger to fetch instances of dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Same lookup pattern as the other adapters. Context is the only dependency needed.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", OneTimeExecutor.class, getClass().getClassLoader());
  }

  /**
   * Used internally by Dagger to gather dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public OneTimeExecutor get() {
    // Each call makes a new executor, but the run flags are shared through preferences.
    OneTimeExecutor result = new OneTimeExecutor(context.get());
    return result;
  }
}
