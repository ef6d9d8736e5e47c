/*
 * Supplies RegisterEmail steps to Dagger and fills their injected fields. attach looks up bindings
 * for the Helper, for the executor service and for the members-only binding of NuxStepBase. get
 * builds a RegisterEmail with its no-argument constructor and passes it to injectMembers, which
 * sets both fields and then lets the NuxStepBase binding inject the inherited ones. attach must
 * come before get or injectMembers.
 */
package com.meltelio.android.onavoid.nux;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RegisterEmail$$InjectAdapter extends Binding<RegisterEmail> implements MembersInjector<RegisterEmail>, Provider<RegisterEmail> {
  private Binding<RegisterEmail.Helper> helper;
  private Binding<ListeningExecutorService> executorService;
  private Binding<NuxStepBase> supertype;

  public RegisterEmail$$InjectAdapter() {
    super("com.meltelio.android.onavoid.nux.RegisterEmail", "members/com.meltelio.android.onavoid.nux.RegisterEmail", false, RegisterEmail.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<RegisterEmail.Helper>) linker.requestBinding("com.meltelio.android.onavoid.nux.RegisterEmail$Helper", RegisterEmail.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", RegisterEmail.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass; the flags tell the
    // linker the superclass need not have injections and may come from a library.
    supertype = (Binding<NuxStepBase>) linker.requestBinding("members/com.meltelio.android.onavoid.nux.NuxStepBase", RegisterEmail.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is listed as a members dependency, because construction takes no arguments.
    injectMembersBindings.add(helper);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RegisterEmail get() {
    RegisterEmail result = new RegisterEmail();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RegisterEmail object) {
    object.helper = helper.get();
    object.executorService = executorService.get();
    // The subclass fields are assigned first, and then the supertype binding fills the fields
    // declared in NuxStepBase.
    supertype.injectMembers(object);
  }

}
