/*
 * Supplies RegisterEmail.Helper through constructor injection. attach requests bindings for
 * EmailUpdater and SystemRepository, and getDependencies lists both as dependencies needed by get.
 * get resolves both and passes them to the Helper constructor, creating a new Helper each time it
 * runs. No fields are injected after construction.
 */
package com.meltelio.android.onavoid.nux;

import com.meltelio.android.onavoid.api.EmailUpdater;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RegisterEmail$Helper$$InjectAdapter extends Binding<RegisterEmail.Helper> implements Provider<RegisterEmail.Helper> {
  private Binding<EmailUpdater> emailUpdater;
  private Binding<SystemRepository> systemRepository;

  public RegisterEmail$Helper$$InjectAdapter() {
    super("com.meltelio.android.onavoid.nux.RegisterEmail$Helper", "members/com.meltelio.android.onavoid.nux.RegisterEmail$Helper", false, RegisterEmail.Helper.class);
  }

  @Override
  public void attach(Linker linker) {
    emailUpdater = (Binding<EmailUpdater>) linker.requestBinding("com.meltelio.android.onavoid.api.EmailUpdater", RegisterEmail.Helper.class, getClass().getClassLoader());
    systemRepository = (Binding<SystemRepository>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository", RegisterEmail.Helper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into getBindings rather than the members set because get needs them as constructor
    // arguments.
    getBindings.add(emailUpdater);
    getBindings.add(systemRepository);
  }

  @Override
  public RegisterEmail.Helper get() {
    RegisterEmail.Helper result = new RegisterEmail.Helper(emailUpdater.get(), systemRepository.get());
    return result;
  }

}
