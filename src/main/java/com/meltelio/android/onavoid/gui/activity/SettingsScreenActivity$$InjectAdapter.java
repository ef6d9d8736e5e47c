/*
 * Dagger binding for SettingsScreenActivity that creates instances and fills their injected
 * fields. The linker first calls attach, which looks up one binding for each of the five Lazy
 * fields plus one for TrackedBaseActivity's members; getDependencies then reports them. Afterwards
 * get builds an activity and injectMembers assigns the fields, then lets the supertype binding
 * inject the parent class. Calling get or injectMembers before attach would dereference null
 * bindings.
 */
package com.meltelio.android.onavoid.gui.activity;

import com.meltelio.android.onavoid.api.PredictionTextProvider;
import com.meltelio.android.onavoid.client.ServerApis;
import com.meltelio.android.onavoid.monitor.AppInstallationRecorder;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that creates {@link SettingsScreenActivity} instances and injects their members.
 * The inner bindings provide the dependencies of the injected fields.
 */
public final class SettingsScreenActivity$$InjectAdapter extends Binding<SettingsScreenActivity>
    implements MembersInjector<SettingsScreenActivity>, Provider<SettingsScreenActivity> {
  /**
   * Each field binding yields a Lazy wrapper rather than the object itself, matching the Lazy
   * field types in SettingsScreenActivity.
   */
  private Binding<Lazy<ServerApis>> serverApis;
  private Binding<Lazy<AppTrafficTable>> appTrafficTable;
  private Binding<Lazy<SystemTrafficTable>> systemTrafficTable;
  private Binding<Lazy<PredictionTextProvider>> predictionTextProvider;
  private Binding<Lazy<AppInstallationRecorder>> appInstallationRecorder;
  private Binding<TrackedBaseActivity> supertype;

  public SettingsScreenActivity$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key; false marks the
    // binding as not a singleton, so each get returns a new activity.
    super("com.meltelio.android.onavoid.gui.activity.SettingsScreenActivity", "members/com.meltelio.android.onavoid.gui.activity.SettingsScreenActivity", false, SettingsScreenActivity.class);
  }

  /**
   * Requests the bindings of the injected fields and of the supertype.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are the full generic type names, so they must match the types the modules provide
    // exactly or linking fails.
    serverApis = (Binding<Lazy<ServerApis>>)linker.requestBinding("dagger.Lazy<com.meltelio.android.onavoid.client.ServerApis>", SettingsScreenActivity.class, getClass().getClassLoader());
    appTrafficTable = (Binding<Lazy<AppTrafficTable>>)linker.requestBinding("dagger.Lazy<com.meltelio.storage.table.traffic.AppTrafficTable>", SettingsScreenActivity.class, getClass().getClassLoader());
    systemTrafficTable = (Binding<Lazy<SystemTrafficTable>>)linker.requestBinding("dagger.Lazy<com.meltelio.storage.table.traffic.SystemTrafficTable>", SettingsScreenActivity.class, getClass().getClassLoader());
    predictionTextProvider = (Binding<Lazy<PredictionTextProvider>>)linker.requestBinding("dagger.Lazy<com.meltelio.android.onavoid.api.PredictionTextProvider>", SettingsScreenActivity.class, getClass().getClassLoader());
    appInstallationRecorder = (Binding<Lazy<AppInstallationRecorder>>)linker.requestBinding("dagger.Lazy<com.meltelio.android.onavoid.monitor.AppInstallationRecorder>", SettingsScreenActivity.class, getClass().getClassLoader());
    // Requested by its members key, so only field injection of TrackedBaseActivity is linked, not
    // a way to construct it.
    supertype = (Binding<TrackedBaseActivity>)linker.requestBinding("members/com.meltelio.android.onavoid.gui.activity.TrackedBaseActivity", SettingsScreenActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the bindings needed by {@link #injectMembers}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything goes into the members-injection set and nothing into the provider set, because
    // get uses the no-argument constructor and needs no dependencies of its own.
    injectMembersBindings.add(serverApis);
    injectMembersBindings.add(appTrafficTable);
    injectMembersBindings.add(systemTrafficTable);
    injectMembersBindings.add(predictionTextProvider);
    injectMembersBindings.add(appInstallationRecorder);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates a new instance and injects its members.
   */
  @Override
  public SettingsScreenActivity get() {
    SettingsScreenActivity result = new SettingsScreenActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields of {@code object}.
   */
  @Override
  public void injectMembers(SettingsScreenActivity object) {
    // Each assignment stores a Lazy handle; the actual ServerApis, tables, provider and recorder
    // are created only when the activity calls get on that handle.
    object.serverApis = serverApis.get();
    object.appTrafficTable = appTrafficTable.get();
    object.systemTrafficTable = systemTrafficTable.get();
    object.predictionTextProvider = predictionTextProvider.get();
    object.appInstallationRecorder = appInstallationRecorder.get();
    // Runs after this class's fields are set, so fields declared in TrackedBaseActivity are filled
    // last.
    supertype.injectMembers(object);
  }

}
