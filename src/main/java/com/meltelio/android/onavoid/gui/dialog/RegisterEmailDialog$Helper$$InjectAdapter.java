/*
 * A Dagger binding that builds `RegisterEmailDialog.Helper` by constructor injection. It resolves
 * the `EmailUpdater` and `SystemRepository` bindings in `attach`, then passes their instances to
 * the constructor in `get`.
 */
package com.meltelio.android.onavoid.gui.dialog;

import com.meltelio.android.onavoid.api.EmailUpdater;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Only `Provider` is implemented, because the helper has no injected fields to fill after
 * construction.
 */
public final class RegisterEmailDialog$Helper$$InjectAdapter extends Binding<RegisterEmailDialog.Helper> implements Provider<RegisterEmailDialog.Helper> {
  private Binding<EmailUpdater> emailUpdater;
  private Binding<SystemRepository> systemRepository;

  public RegisterEmailDialog$Helper$$InjectAdapter() {
    super("com.meltelio.android.onavoid.gui.dialog.RegisterEmailDialog$Helper", "members/com.meltelio.android.onavoid.gui.dialog.RegisterEmailDialog$Helper", false, RegisterEmailDialog.Helper.class);
  }

  @Override
  public void attach(Linker linker) {
    emailUpdater = (Binding<EmailUpdater>) linker.requestBinding("com.meltelio.android.onavoid.api.EmailUpdater", RegisterEmailDialog.Helper.class, getClass().getClassLoader());
    systemRepository = (Binding<SystemRepository>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository", RegisterEmailDialog.Helper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into `getBindings` because they are constructor arguments, needed before an instance
    // exists. `injectMembersBindings` stays empty.
    getBindings.add(emailUpdater);
    getBindings.add(systemRepository);
  }

  @Override
  public RegisterEmailDialog.Helper get() {
    // Depends on `attach` having run; otherwise both binding fields are still null.
    RegisterEmailDialog.Helper result = new RegisterEmailDialog.Helper(emailUpdater.get(), systemRepository.get());
    return result;
  }

}
