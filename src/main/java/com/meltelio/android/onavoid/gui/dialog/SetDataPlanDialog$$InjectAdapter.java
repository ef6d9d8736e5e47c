/*
 * Lets a Dagger Linker create and field-inject SetDataPlanDialog instances. attach looks up one
 * binding per injected field by its key string, and getDependencies reports them all as
 * members-injection dependencies. get builds the dialog with its no-argument constructor and hands
 * it to injectMembers. injectMembers copies each binding's value into the matching field, then
 * lets DialogBase's members binding fill the superclass fields. attach must run before get or
 * injectMembers, because every binding field is null until then.
 */
package com.meltelio.android.onavoid.gui.dialog;

import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.onavoid.api.DataPlanApis;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A finder, target, or factory for com.meltelio.android.onavoid.gui.dialog.SetDataPlanDialog.
 */
public final class SetDataPlanDialog$$InjectAdapter extends Binding<SetDataPlanDialog>
    implements Provider<SetDataPlanDialog>, MembersInjector<SetDataPlanDialog> {
  private Binding<DataPlanApis> mDataPlanApis;
  private Binding<CountSettings> settings;
  private Binding<Bus> bus;
  private Binding<EagerEventer> eagerEventer;
  private Binding<SystemRepository> systemRepository;
  /**
   * Binding for DialogBase's own injected fields, requested under its members/ key so that only
   * field injection, not construction, is asked of it.
   */
  private Binding<DialogBase> supertype;

  public SetDataPlanDialog$$InjectAdapter() {
    // Registers the provide key, the members/ key and NOT_SINGLETON, so each get() returns a new
    // dialog.
    super("com.meltelio.android.onavoid.gui.dialog.SetDataPlanDialog", "members/com.meltelio.android.onavoid.gui.dialog.SetDataPlanDialog", NOT_SINGLETON, SetDataPlanDialog.class);
  }

  @Override
  public void attach(Linker linker) {
    mDataPlanApis = (Binding<DataPlanApis>) linker.requestBinding("com.meltelio.android.onavoid.api.DataPlanApis", SetDataPlanDialog.class, getClass().getClassLoader());
    settings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", SetDataPlanDialog.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SetDataPlanDialog.class, getClass().getClassLoader());
    eagerEventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", SetDataPlanDialog.class, getClass().getClassLoader());
    systemRepository = (Binding<SystemRepository>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository", SetDataPlanDialog.class, getClass().getClassLoader());
    supertype = (Binding<DialogBase>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.dialog.DialogBase", SetDataPlanDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything goes into injectMembersBindings and nothing into getBindings, since the
    // constructor takes no arguments and all dependencies arrive through fields.
    injectMembersBindings.add(mDataPlanApis);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(eagerEventer);
    injectMembersBindings.add(systemRepository);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SetDataPlanDialog get() {
    SetDataPlanDialog result = new SetDataPlanDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SetDataPlanDialog object) {
    object.mDataPlanApis = mDataPlanApis.get();
    object.settings = settings.get();
    object.bus = bus.get();
    object.eagerEventer = eagerEventer.get();
    object.systemRepository = systemRepository.get();
    // Runs after the subclass fields are set, so DialogBase's injected fields are filled last.
    supertype.injectMembers(object);
  }

}
