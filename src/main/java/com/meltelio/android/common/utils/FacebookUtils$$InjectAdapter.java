/*
 * Dagger binding that constructs FacebookUtils with an injected Context. The linker calls attach
 * to resolve the Context binding, and getDependencies reports it as a get-time dependency. get()
 * then builds a new FacebookUtils on every call, so attach must run before get.
 */
package com.meltelio.android.common.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.meltelio.android.common.utils.FacebookUtils members.
 *
 * Note that this binding is NOT SINGLETON.
 */
public final class FacebookUtils$$InjectAdapter extends Binding<FacebookUtils> implements Provider<FacebookUtils> {
  private Binding<Context> context;

  public FacebookUtils$$InjectAdapter() {
    super("com.meltelio.android.common.utils.FacebookUtils", "members/com.meltelio.android.common.utils.FacebookUtils", false, com.meltelio.android.common.utils.FacebookUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>)linker.requestBinding("android.content.Context", com.meltelio.android.common.utils.FacebookUtils.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public FacebookUtils get() {
    // context.get() returns whatever Context the graph binds; nothing is cached in this adapter.
    FacebookUtils result = new FacebookUtils(context.get());

    return result;
  }

}
