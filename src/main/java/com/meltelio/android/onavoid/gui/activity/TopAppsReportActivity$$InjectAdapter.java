/*
 * Connects TopAppsReportActivity to Dagger's object graph and fills its eight injected fields.
 * attach must run first: it asks the Linker for one binding per field, keyed by the full type
 * name. The three Lazy fields use a "dagger.Lazy<...>" key, so they get a deferred wrapper instead
 * of an instance. getDependencies then reports every binding as a members-injection dependency so
 * the graph can link them. injectMembers copies each binding's value into the activity's
 * package-visible fields, and get() builds a new activity and runs that same injection on it.
 */
package com.meltelio.android.onavoid.gui.activity;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.api.AppIconFetcher;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.service.TopAppsNotifier;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representation of an object's dependencies.
 */
public final class TopAppsReportActivity$$InjectAdapter extends Binding<TopAppsReportActivity> implements MembersInjector<TopAppsReportActivity>, Provider<TopAppsReportActivity> {
  /**
   * Stays null until attach runs; injectMembers and getDependencies read it, so calling them
   * earlier throws a NullPointerException.
   */
  private Binding<CycleDataProvider> mCycleDataProvider;
  private Binding<DataPlanStatusProvider> mDataPlanStatusProvider;
  /**
   * The binding's value is a Lazy wrapper, so DataPlanProvider is only created when the activity
   * first calls get() on it.
   */
  private Binding<Lazy<DataPlanProvider>> mDataPlanProvider;
  private Binding<AppIconFetcher> mAppIconFetcher;
  private Binding<SizeFormatter> mSizeFormatter;
  private Binding<Lazy<CountSettings>> mSettings;
  private Binding<Lazy<TopAppsNotifier>> mTopAppsNotifier;
  private Binding<Eventer> mEventer;

  public TopAppsReportActivity$$InjectAdapter() {
    // Passes the key used to provide the activity, the "members/" key used to inject an existing
    // one, false so it is not held as a singleton, and the class that requires the bindings.
    super("com.meltelio.android.onavoid.gui.activity.TopAppsReportActivity", "members/com.meltelio.android.onavoid.gui.activity.TopAppsReportActivity", false, TopAppsReportActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each request also passes the activity class as the requester and this adapter's class loader
    // to look up the binding's class; the cast is unchecked.
    mCycleDataProvider = (Binding<CycleDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider", TopAppsReportActivity.class, getClass().getClassLoader());
    mDataPlanStatusProvider = (Binding<DataPlanStatusProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider", TopAppsReportActivity.class, getClass().getClassLoader());
    // The key string must match the field's declared Lazy type exactly, or the Linker resolves a
    // different binding.
    mDataPlanProvider = (Binding<Lazy<DataPlanProvider>>) linker.requestBinding("dagger.Lazy<com.meltelio.android.onavoid.dataplan.DataPlanProvider>", TopAppsReportActivity.class, getClass().getClassLoader());
    mAppIconFetcher = (Binding<AppIconFetcher>) linker.requestBinding("com.meltelio.android.onavoid.api.AppIconFetcher", TopAppsReportActivity.class, getClass().getClassLoader());
    mSizeFormatter = (Binding<SizeFormatter>) linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", TopAppsReportActivity.class, getClass().getClassLoader());
    mSettings = (Binding<Lazy<CountSettings>>) linker.requestBinding("dagger.Lazy<com.meltelio.android.onavoid.storage.database.CountSettings>", TopAppsReportActivity.class, getClass().getClassLoader());
    mTopAppsNotifier = (Binding<Lazy<TopAppsNotifier>>) linker.requestBinding("dagger.Lazy<com.meltelio.android.onavoid.service.TopAppsNotifier>", TopAppsReportActivity.class, getClass().getClassLoader());
    mEventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", TopAppsReportActivity.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight go into injectMembersBindings and none into getBindings, because they are only
    // needed for field injection, not to construct the activity.
    injectMembersBindings.add(mCycleDataProvider);
    injectMembersBindings.add(mDataPlanStatusProvider);
    injectMembersBindings.add(mDataPlanProvider);
    injectMembersBindings.add(mAppIconFetcher);
    injectMembersBindings.add(mSizeFormatter);
    injectMembersBindings.add(mSettings);
    injectMembersBindings.add(mTopAppsNotifier);
    injectMembersBindings.add(mEventer);
  }

  @Override
  public TopAppsReportActivity get() {
    // Uses the no-argument constructor, then fills fields the same way an externally created
    // instance would be filled.
    TopAppsReportActivity result = new TopAppsReportActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TopAppsReportActivity object) {
    // Assigns fields directly, so the activity's injected fields must not be private. For the Lazy
    // bindings, get() returns the wrapper, not the wrapped object.
    object.mCycleDataProvider = mCycleDataProvider.get();
    object.mDataPlanStatusProvider = mDataPlanStatusProvider.get();
    object.mDataPlanProvider = mDataPlanProvider.get();
    object.mAppIconFetcher = mAppIconFetcher.get();
    object.mSizeFormatter = mSizeFormatter.get();
    object.mSettings = mSettings.get();
    object.mTopAppsNotifier = mTopAppsNotifier.get();
    object.mEventer = mEventer.get();
  }

}
