/*
 * Lets a Dagger Linker create and field-inject SetPreviouslyUsedDataDialog. attach requests a
 * binding for each of the four injected fields plus DialogBase's members binding, and
 * getDependencies lists them all as members-injection dependencies. get calls the no-argument
 * constructor and then injectMembers, which assigns the four fields and then asks the DialogBase
 * binding to fill the inherited ones. attach must run first, or the bindings are still null.
 */
package com.meltelio.android.onavoid.gui.dialog;

import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.onavoid.api.DataPlanApis;
import com.meltelio.android.onavoid.dataplan.PreviouslyUsedDataHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A finder, target, or factory for com.meltelio.android.onavoid.gui.dialog.SetPreviouslyUsedDataDialog.
 */
public final class SetPreviouslyUsedDataDialog$$InjectAdapter extends Binding<SetPreviouslyUsedDataDialog>
    implements Provider<SetPreviouslyUsedDataDialog>, MembersInjector<SetPreviouslyUsedDataDialog> {
  private Binding<PreviouslyUsedDataHelper> previouslyUsedDataHelper;
  private Binding<DataPlanApis> mDataPlanApis;
  private Binding<Bus> bus;
  private Binding<EagerEventer> eagerEventer;
  private Binding<DialogBase> supertype;

  public SetPreviouslyUsedDataDialog$$InjectAdapter() {
    // NOT_SINGLETON, so each get() builds a fresh dialog.
    super("com.meltelio.android.onavoid.gui.dialog.SetPreviouslyUsedDataDialog", "members/com.meltelio.android.onavoid.gui.dialog.SetPreviouslyUsedDataDialog", NOT_SINGLETON, SetPreviouslyUsedDataDialog.class);
  }

  @Override
  public void attach(Linker linker) {
    previouslyUsedDataHelper = (Binding<PreviouslyUsedDataHelper>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.PreviouslyUsedDataHelper", SetPreviouslyUsedDataDialog.class, getClass().getClassLoader());
    mDataPlanApis = (Binding<DataPlanApis>) linker.requestBinding("com.meltelio.android.onavoid.api.DataPlanApis", SetPreviouslyUsedDataDialog.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SetPreviouslyUsedDataDialog.class, getClass().getClassLoader());
    eagerEventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", SetPreviouslyUsedDataDialog.class, getClass().getClassLoader());
    // Requested under DialogBase's members/ key, so it supplies field injection for the superclass
    // rather than an instance.
    supertype = (Binding<DialogBase>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.dialog.DialogBase", SetPreviouslyUsedDataDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings, as the constructor takes no arguments.
    injectMembersBindings.add(previouslyUsedDataHelper);
    injectMembersBindings.add(mDataPlanApis);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(eagerEventer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SetPreviouslyUsedDataDialog get() {
    SetPreviouslyUsedDataDialog result = new SetPreviouslyUsedDataDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SetPreviouslyUsedDataDialog object) {
    object.previouslyUsedDataHelper = previouslyUsedDataHelper.get();
    object.mDataPlanApis = mDataPlanApis.get();
    object.bus = bus.get();
    object.eagerEventer = eagerEventer.get();
    // The superclass fields are injected after this class's own.
    supertype.injectMembers(object);
  }

}
