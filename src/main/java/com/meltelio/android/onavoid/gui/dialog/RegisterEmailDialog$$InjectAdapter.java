/*
 * A Dagger binding that creates `RegisterEmailDialog` and fills its four injected fields, then
 * hands the instance to `DialogBase`'s members binding for the inherited fields. `attach` must run
 * before `get` or `injectMembers`, because it resolves every field binding used there.
 */
package com.meltelio.android.onavoid.gui.dialog;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.storage.Eventer;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RegisterEmailDialog$$InjectAdapter extends Binding<RegisterEmailDialog> implements MembersInjector<RegisterEmailDialog>, Provider<RegisterEmailDialog> {
  private Binding<RegisterEmailDialog.Helper> helper;
  private Binding<ListeningExecutorService> executorService;
  private Binding<Bus> bus;
  private Binding<Eventer> eventer;
  private Binding<DialogBase> supertype;

  /**
   * The arguments are the provider key, the members-injection key, a false flag, and the class the
   * binding serves.
   */
  public RegisterEmailDialog$$InjectAdapter() {
    super("com.meltelio.android.onavoid.gui.dialog.RegisterEmailDialog", "members/com.meltelio.android.onavoid.gui.dialog.RegisterEmailDialog", false, RegisterEmailDialog.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<RegisterEmailDialog.Helper>) linker.requestBinding("com.meltelio.android.onavoid.gui.dialog.RegisterEmailDialog$Helper", RegisterEmailDialog.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", RegisterEmailDialog.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", RegisterEmailDialog.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", RegisterEmailDialog.class, getClass().getClassLoader());
    // Requested under the `members/` key of the superclass, so that `DialogBase`'s own injected
    // fields get filled by its adapter.
    supertype = (Binding<DialogBase>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.dialog.DialogBase", RegisterEmailDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a members dependency, because the dialog is built by a no-argument
    // constructor and its fields are filled afterwards. That is why `getBindings` stays empty.
    injectMembersBindings.add(helper);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RegisterEmailDialog get() {
    RegisterEmailDialog result = new RegisterEmailDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RegisterEmailDialog object) {
    // Subclass fields are set first, and the superclass injection runs last.
    object.helper = helper.get();
    object.executorService = executorService.get();
    object.bus = bus.get();
    object.eventer = eventer.get();
    supertype.injectMembers(object);
  }

}
