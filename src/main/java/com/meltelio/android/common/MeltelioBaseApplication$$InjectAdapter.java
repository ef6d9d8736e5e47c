package com.meltelio.android.common;

import com.meltelio.android.common.utils.InstallUtils;
import com.meltelio.android.common.utils.OneTimeExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that injects the two fields of an already created application object; its provide
 * key is null, so it cannot provide instances itself. The linker calls attach to look up the two
 * bindings by class name. getDependencies then reports them as members-injection dependencies, and
 * injectMembers copies their current values into the fields.
 */
public final class MeltelioBaseApplication$$InjectAdapter extends Binding<MeltelioBaseApplication>
    implements MembersInjector<MeltelioBaseApplication> {
  private Binding<OneTimeExecutor> oneTimeExecutor;
  private Binding<InstallUtils> installUtils;

  public MeltelioBaseApplication$$InjectAdapter() {
    super(null, "members/com.meltelio.android.common.MeltelioBaseApplication", false, MeltelioBaseApplication.class);
  }

  @Override
  public void attach(Linker linker) {
    oneTimeExecutor = (Binding<OneTimeExecutor>) linker.requestBinding("com.meltelio.android.common.utils.OneTimeExecutor", MeltelioBaseApplication.class, getClass().getClassLoader());
    installUtils = (Binding<InstallUtils>) linker.requestBinding("com.meltelio.android.common.utils.InstallUtils", MeltelioBaseApplication.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(oneTimeExecutor);
    injectMembersBindings.add(installUtils);
  }

  @Override
  public void injectMembers(MeltelioBaseApplication object) {
    // Needs attach to have run first, otherwise these bindings are null and this throws.
    object.oneTimeExecutor = oneTimeExecutor.get();
    object.installUtils = installUtils.get();
  }

}
