package com.meltelio.android.onavoid.gui.dialog;

import com.meltelio.android.onavoid.api.EmailUpdater;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object and its dependencies.
 */
public final class RegisterDialog$Helper$$InjectAdapter extends Binding<RegisterDialog.Helper> implements Provider<RegisterDialog.Helper> {
  private Binding<EmailUpdater> emailUpdater;
  private Binding<SystemRepository> systemRepository;

  public RegisterDialog$Helper$$InjectAdapter() {
    // Not a singleton, so each get() builds a new Helper.
    super("com.meltelio.android.onavoid.gui.dialog.RegisterDialog$Helper", "members/com.meltelio.android.onavoid.gui.dialog.RegisterDialog$Helper", false, RegisterDialog.Helper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    emailUpdater = (Binding<EmailUpdater>) linker.requestBinding("com.meltelio.android.onavoid.api.EmailUpdater", RegisterDialog.Helper.class, getClass().getClassLoader());
    systemRepository = (Binding<SystemRepository>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository", RegisterDialog.Helper.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather the dependencies of a given binding.
   * Add the dependencies of this type to the 'getBindings' set, and the
   * dependencies of any injected members to the 'injectMembersBindings' set
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These are constructor arguments, so they belong in getBindings rather than
    // injectMembersBindings.
    getBindings.add(emailUpdater);
    getBindings.add(systemRepository);
  }

  @Override public RegisterDialog.Helper get() {
    // Argument order must match the constructor: the updater first, then the repository.
    RegisterDialog.Helper result = new RegisterDialog.Helper(emailUpdater.get(), systemRepository.get());
    return result;
  }

}
