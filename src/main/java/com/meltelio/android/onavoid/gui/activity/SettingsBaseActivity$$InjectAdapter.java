/*
 * Dagger member-injection adapter for SettingsBaseActivity. It writes the settings provider, the
 * event recorder and the registration repository into the activity's fields, then passes the same
 * object to BaseActivity's adapter. The linker must call attach before injectMembers runs, because
 * every field binding stays null until attach resolves it. The provide key is null, so this
 * adapter only fills an existing instance and never builds one.
 */
package com.meltelio.android.onavoid.gui.activity;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.onavoid.api.SettingsProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SettingsBaseActivity$$InjectAdapter extends Binding<SettingsBaseActivity> implements MembersInjector<SettingsBaseActivity> {
  private Binding<SettingsProvider> settingsProvider;
  private Binding<Eventer> eventer;
  private Binding<RegistrationRepositoryInterface> registrationRepositoryInterface;
  private Binding<BaseActivity> supertype;

  public SettingsBaseActivity$$InjectAdapter() {
    super(null, "members/com.meltelio.android.onavoid.gui.activity.SettingsBaseActivity", false, SettingsBaseActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    settingsProvider = (Binding<SettingsProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.SettingsProvider", SettingsBaseActivity.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", SettingsBaseActivity.class, getClass().getClassLoader());
    registrationRepositoryInterface = (Binding<RegistrationRepositoryInterface>) linker.requestBinding("com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface", SettingsBaseActivity.class, getClass().getClassLoader());
    // Unlike the field bindings, the supertype is requested by its members key. In Dagger 1 the
    // two extra flags let BaseActivity have no injectable fields of its own without failing the
    // link.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.activity.BaseActivity", SettingsBaseActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings are member-injection dependencies. The getBindings set stays empty because
    // nothing is constructed here.
    injectMembersBindings.add(settingsProvider);
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(registrationRepositoryInterface);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SettingsBaseActivity object) {
    object.settingsProvider = settingsProvider.get();
    object.eventer = eventer.get();
    object.registrationRepositoryInterface = registrationRepositoryInterface.get();
    // The subclass fields are set first, and then the supertype adapter fills the fields
    // BaseActivity declares.
    supertype.injectMembers(object);
  }
}
