/*
 * Lets Dagger's linker create and fill SetCustomRangeDialog instances. attach looks up the event
 * bus binding and the DialogBase members binding, and getDependencies reports both as
 * member-injection dependencies. get builds a dialog and passes it to injectMembers, which sets
 * the bus field before handing the object to the supertype binding.
 */
package com.meltelio.android.onavoid.gui.dialog;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SetCustomRangeDialog$$InjectAdapter extends Binding<SetCustomRangeDialog> implements MembersInjector<SetCustomRangeDialog>, Provider<SetCustomRangeDialog> {
  private Binding<Bus> bus;
  private Binding<DialogBase> supertype;

  public SetCustomRangeDialog$$InjectAdapter() {
    // The provision key is the plain class name and the members key carries the "members/" prefix;
    // false marks the binding as not a singleton.
    super("com.meltelio.android.onavoid.gui.dialog.SetCustomRangeDialog", "members/com.meltelio.android.onavoid.gui.dialog.SetCustomRangeDialog", false, SetCustomRangeDialog.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SetCustomRangeDialog.class, getClass().getClassLoader());
    // Only DialogBase's members binding is requested, for its injected fields; the trailing flags
    // say it need not have injections and may come from a library.
    supertype = (Binding<DialogBase>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.dialog.DialogBase", SetCustomRangeDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SetCustomRangeDialog get() {
    SetCustomRangeDialog result = new SetCustomRangeDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SetCustomRangeDialog object) {
    object.bus = bus.get();
    // The subclass field is set first, then the superclass fields are filled through its own
    // members binding.
    supertype.injectMembers(object);
  }
}
