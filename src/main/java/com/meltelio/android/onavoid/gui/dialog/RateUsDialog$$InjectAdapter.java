/*
 * Dagger binding that creates and field-injects RateUsDialog. attach resolves bindings for
 * Eventer, InstallUtils and the DialogBase members injector, and getDependencies lists all three
 * as member dependencies. get builds a fresh dialog with the no-arg constructor and injects it.
 * injectMembers sets the two own fields and then lets the superclass injector fill the inherited
 * ones, so attach must have run before either method.
 */
package com.meltelio.android.onavoid.gui.dialog;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.InstallUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RateUsDialog$$InjectAdapter
        extends Binding<RateUsDialog>
        implements MembersInjector<RateUsDialog>, Provider<RateUsDialog> {

  private Binding<Eventer> eventer;
  private Binding<InstallUtils> installUtils;
  private Binding<DialogBase> supertype;

  public RateUsDialog$$InjectAdapter() {
    super(
            "com.meltelio.android.onavoid.gui.dialog.RateUsDialog",
            "members/com.meltelio.android.onavoid.gui.dialog.RateUsDialog",
            false,
            RateUsDialog.class
    );
  }

  @Override
  public void attach(Linker linker) {
    eventer = (Binding<Eventer>) linker
            .requestBinding("com.meltelio.android.common.storage.Eventer",
                    RateUsDialog.class, getClass().getClassLoader());
    installUtils = (Binding<InstallUtils>) linker
            .requestBinding("com.meltelio.android.common.utils.InstallUtils",
                    RateUsDialog.class, getClass().getClassLoader());
    // The members/ key asks only for DialogBase's field injector, not a provider.
    supertype = (Binding<DialogBase>) linker
            .requestBinding("members/com.meltelio.android.onavoid.gui.dialog.DialogBase",
                    RateUsDialog.class, getClass().getClassLoader(),
                    false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled, as nothing is passed to a constructor.
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(installUtils);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RateUsDialog get() {
    RateUsDialog result = new RateUsDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RateUsDialog object) {
    object.eventer = eventer.get();
    object.installUtils = installUtils.get();
    // Runs after this class's own fields are set, so the same instance also gets DialogBase's
    // injections.
    supertype.injectMembers(object);
  }

}
