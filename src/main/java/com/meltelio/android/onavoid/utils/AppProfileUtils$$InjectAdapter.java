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
public final class AppProfileUtils$$InjectAdapter extends Binding<AppProfileUtils> implements Provider<AppProfileUtils> {
  private Binding<Context> context;

  public AppProfileUtils$$InjectAdapter() {
    super("com.meltelio.android.onavoid.utils.AppProfileUtils", "members/com.meltelio.android.onavoid.utils.AppProfileUtils", false, AppProfileUtils.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Asks the linker for the Context binding that the constructor needs.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AppProfileUtils.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is a get-binding because it goes into the constructor, not into fields.
    getBindings.add(context);
  }

  @Override
  public AppProfileUtils get() {
    // A new instance on every call; the binding is not a singleton.
    AppProfileUtils result = new AppProfileUtils(context.get());
    return result;
  }

}
