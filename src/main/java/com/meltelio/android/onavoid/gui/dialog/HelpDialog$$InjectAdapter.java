/*
 * Dagger binding that creates and field-injects HelpDialog. attach resolves the CommonSettings
 * binding and the DialogBase members injector, and getDependencies reports both. injectMembers
 * sets commonSettings before passing the object up to the superclass injector. attach has to run
 * before get or injectMembers, since both read the bindings it stores.
 */
package com.meltelio.android.onavoid.gui.dialog;

import com.meltelio.android.common.storage.CommonSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class HelpDialog$$InjectAdapter
        extends Binding<HelpDialog>
        implements MembersInjector<HelpDialog>, Provider<HelpDialog> {

  private Binding<CommonSettings> commonSettings;
  private Binding<DialogBase> supertype;

  public HelpDialog$$InjectAdapter() {
    super(
            "com.meltelio.android.onavoid.gui.dialog.HelpDialog",
            "members/com.meltelio.android.onavoid.gui.dialog.HelpDialog",
            false,
            HelpDialog.class
    );
  }

  @Override
  public void attach(Linker linker) {
    commonSettings = (Binding<CommonSettings>) linker
            .requestBinding("com.meltelio.android.common.storage.CommonSettings",
                    HelpDialog.class, getClass().getClassLoader());
    // The members/ key asks only for DialogBase's field injector, so the inherited fields are
    // filled on the same instance.
    supertype = (Binding<DialogBase>) linker
            .requestBinding("members/com.meltelio.android.onavoid.gui.dialog.DialogBase",
                    HelpDialog.class, getClass().getClassLoader(),
                    false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set, as nothing is passed to a constructor.
    injectMembersBindings.add(commonSettings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public HelpDialog get() {
    HelpDialog result = new HelpDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HelpDialog object) {
    // This class's own field is set before the superclass fields. get always builds a fresh dialog
    // with the no-arg constructor.
    object.commonSettings = commonSettings.get();
    supertype.injectMembers(object);
  }

}
