/*
 * Supplies Dagger with InstallUtils instances built through the class's injected constructor. The
 * linker calls attach first to resolve the Context and Eventer bindings, getDependencies then
 * reports both so the graph can be checked, and get builds the object from them. get needs attach
 * to have run, since it reads both fields.
 */
package com.meltelio.android.common.utils;

import android.content.Context;

import com.meltelio.android.common.storage.Eventer;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<InstallUtils>} implementation which satisfies
 * JIT dependencies of its injectable constructor.
 */
public final class InstallUtils$$InjectAdapter extends Binding<InstallUtils> implements Provider<InstallUtils> {
  private Binding<Context> context;
  private Binding<Eventer> eventer;

  public InstallUtils$$InjectAdapter() {
    // The provide key is the class name and the members key carries the "members/" prefix; the
    // linker matches bindings by these strings.
    super("com.meltelio.android.common.utils.InstallUtils", "members/com.meltelio.android.common.utils.InstallUtils", false, InstallUtils.class);
  }

  /**
   * Used internally by Dagger to fetch instances of dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The type names passed here must match the keys under which Context and Eventer are bound, or
    // linking fails.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", InstallUtils.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", InstallUtils.class, getClass().getClassLoader());
  }

  /**
   * Used internally by Dagger to gather dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into injectMembersBindings because InstallUtils takes all its dependencies
    // through its constructor.
    getBindings.add(context);
    getBindings.add(eventer);
  }

  @Override
  public InstallUtils get() {
    // Each call builds a new InstallUtils.
    InstallUtils result = new InstallUtils(context.get(), eventer.get());
    return result;
  }
}
