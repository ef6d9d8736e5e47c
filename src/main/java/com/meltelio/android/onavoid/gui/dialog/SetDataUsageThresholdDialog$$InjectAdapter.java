/*
 * Lets Dagger's linker create and fill SetDataUsageThresholdDialog instances. attach looks up the
 * SettingsProvider binding and the DialogBase members binding, and getDependencies lists both as
 * member-injection dependencies. get constructs a dialog and calls injectMembers, which assigns
 * settingsProvider and then lets the supertype binding fill DialogBase's own injected fields.
 */
package com.meltelio.android.onavoid.gui.dialog;

import com.meltelio.android.onavoid.api.SettingsProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SetDataUsageThresholdDialog$$InjectAdapter extends Binding<SetDataUsageThresholdDialog> implements MembersInjector<SetDataUsageThresholdDialog>, Provider<SetDataUsageThresholdDialog> {
  private Binding<SettingsProvider> settingsProvider;
  private Binding<DialogBase> supertype;

  public SetDataUsageThresholdDialog$$InjectAdapter() {
    // The members key has the "members/" prefix; false marks the binding as not a singleton.
    super("com.meltelio.android.onavoid.gui.dialog.SetDataUsageThresholdDialog", "members/com.meltelio.android.onavoid.gui.dialog.SetDataUsageThresholdDialog", false, SetDataUsageThresholdDialog.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    settingsProvider = (Binding<SettingsProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.SettingsProvider", SetDataUsageThresholdDialog.class, getClass().getClassLoader());
    // The trailing flags say DialogBase need not have injections and may be resolved from a
    // library.
    supertype = (Binding<DialogBase>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.dialog.DialogBase", SetDataUsageThresholdDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settingsProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SetDataUsageThresholdDialog get() {
    SetDataUsageThresholdDialog result = new SetDataUsageThresholdDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SetDataUsageThresholdDialog object) {
    object.settingsProvider = settingsProvider.get();
    // Runs after the subclass field is set, so the superclass fields are filled last.
    supertype.injectMembers(object);
  }
}
