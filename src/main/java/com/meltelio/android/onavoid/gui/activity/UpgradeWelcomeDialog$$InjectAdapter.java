/*
 * Injects UpgradeWelcomeDialog: one CountSettings field plus everything its base class
 * BaseTrackedActivity needs. attach requests the field binding and the base class's members
 * binding. injectMembers sets the field and then hands the same object to the base-class binding,
 * so fields declared in the parent are filled too. get() creates a dialog and injects it that way.
 */
package com.meltelio.android.onavoid.gui.activity;

import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representation of an object's dependencies.
 */
public final class UpgradeWelcomeDialog$$InjectAdapter extends Binding<UpgradeWelcomeDialog> implements MembersInjector<UpgradeWelcomeDialog>, Provider<UpgradeWelcomeDialog> {
  private Binding<CountSettings> countSettings;
  private Binding<BaseTrackedActivity> supertype;

  public UpgradeWelcomeDialog$$InjectAdapter() {
    super("com.meltelio.android.onavoid.gui.activity.UpgradeWelcomeDialog", "members/com.meltelio.android.onavoid.gui.activity.UpgradeWelcomeDialog", false, UpgradeWelcomeDialog.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    countSettings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", UpgradeWelcomeDialog.class, getClass().getClassLoader());
    // The "members/" prefix requests the base class's field injector rather than a provider of it;
    // two extra flags are passed to the Linker.
    supertype = (Binding<BaseTrackedActivity>) linker.requestBinding("members/com.meltelio.android.common.gui.BaseTrackedActivity", UpgradeWelcomeDialog.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(countSettings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UpgradeWelcomeDialog get() {
    UpgradeWelcomeDialog result = new UpgradeWelcomeDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpgradeWelcomeDialog object) {
    object.countSettings = countSettings.get();
    // Without this delegation, fields injected in BaseTrackedActivity would stay unset.
    supertype.injectMembers(object);
  }

}
