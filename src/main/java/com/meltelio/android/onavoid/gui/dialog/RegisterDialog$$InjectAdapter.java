package com.meltelio.android.onavoid.gui.dialog;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object and its dependencies.
 */
public final class RegisterDialog$$InjectAdapter extends Binding<RegisterDialog>
    implements MembersInjector<RegisterDialog>, Provider<RegisterDialog> {
  /**
   * Dagger binding that fills RegisterDialog's helper and executorService fields, then
   * DialogBase's injected members.
   */
  private Binding<RegisterDialog.Helper> helper;
  private Binding<ListeningExecutorService> executorService;
  private Binding<DialogBase> supertype;

  public RegisterDialog$$InjectAdapter() {
    // Not a singleton, so each get() creates a new dialog.
    super("com.meltelio.android.onavoid.gui.dialog.RegisterDialog", "members/com.meltelio.android.onavoid.gui.dialog.RegisterDialog", false, RegisterDialog.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Keys must match the bound type names exactly. Helper is a nested class, so its key uses '$'.
    helper = (Binding<RegisterDialog.Helper>) linker.requestBinding("com.meltelio.android.onavoid.gui.dialog.RegisterDialog$Helper", RegisterDialog.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", RegisterDialog.class, getClass().getClassLoader());
    // Requested by members key so that DialogBase's own injected fields are filled too.
    supertype = (Binding<DialogBase>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.dialog.DialogBase", RegisterDialog.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather the dependencies of a given binding.
   * Add the dependencies of this type to the 'getBindings' set, and the
   * dependencies of any injected members to the 'injectMembersBindings' set
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything here is a member dependency. get() uses the no-argument constructor, so
    // getBindings stays empty.
    injectMembersBindings.add(helper);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(supertype);
  }

  @Override public RegisterDialog get() {
    RegisterDialog result = new RegisterDialog();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(RegisterDialog object) {
    object.helper = helper.get();
    object.executorService = executorService.get();
    // Subclass fields are filled first, then those of DialogBase.
    supertype.injectMembers(object);
  }

}
