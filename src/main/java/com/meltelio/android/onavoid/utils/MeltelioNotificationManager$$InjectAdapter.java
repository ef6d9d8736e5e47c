/*
 * Dagger binding that builds a new MeltelioNotificationManager from the Context binding on each
 * get. attach must run before get, since the context binding stays null until then.
 */
package com.meltelio.android.onavoid.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing injected members with dependencies (if any).
 * This adapter can handle instance creation, hence it will handle injection of its dependencies.
 */
public final class MeltelioNotificationManager$$InjectAdapter extends Binding<MeltelioNotificationManager> implements Provider<MeltelioNotificationManager> {
  private Binding<Context> context;

  public MeltelioNotificationManager$$InjectAdapter() {
    // Arguments are the provide key, the members-injection key, a false singleton flag so each get
    // returns a fresh instance, and the class.
    super("com.meltelio.android.onavoid.utils.MeltelioNotificationManager", "members/com.meltelio.android.onavoid.utils.MeltelioNotificationManager", false, MeltelioNotificationManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", MeltelioNotificationManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is listed as a get-binding because the constructor consumes it, not field injection.
    getBindings.add(context);
  }

  @Override
  public MeltelioNotificationManager get() {
    MeltelioNotificationManager result = new MeltelioNotificationManager(context.get());
    return result;
  }

}
