/*
 * Dagger binding that builds RealDataApis by constructor injection. attach must run first: it asks
 * the Linker for the five bindings the constructor needs. getDependencies reports all five as
 * get-bindings, and get calls each one and passes the results in constructor order to create a new
 * RealDataApis on every call.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.utils.AppProfileUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RealDataApis$$InjectAdapter extends Binding<RealDataApis> implements Provider<RealDataApis> {
  private Binding<OverviewDataProvider> overviewDataProvider;
  private Binding<CycleDataProvider> cycleDataProvider;
  private Binding<AppGuideProvider> appGuideProvider;
  private Binding<AppProfileUtils> appProfileUtils;
  private Binding<AppIconFetcher> appIconFetcher;

  public RealDataApis$$InjectAdapter() {
    // The second key is the members-injection key, false marks the binding as not a singleton, and
    // RealDataApis.class is recorded as the requirer.
    super("com.meltelio.android.onavoid.api.RealDataApis", "members/com.meltelio.android.onavoid.api.RealDataApis", false, RealDataApis.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names; until this runs, all five fields are null and get
    // would fail.
    overviewDataProvider = (Binding<OverviewDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.OverviewDataProvider", RealDataApis.class, getClass().getClassLoader());
    cycleDataProvider = (Binding<CycleDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider", RealDataApis.class, getClass().getClassLoader());
    appGuideProvider = (Binding<AppGuideProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.AppGuideProvider", RealDataApis.class, getClass().getClassLoader());
    appProfileUtils = (Binding<AppProfileUtils>) linker.requestBinding("com.meltelio.android.onavoid.utils.AppProfileUtils", RealDataApis.class, getClass().getClassLoader());
    appIconFetcher = (Binding<AppIconFetcher>) linker.requestBinding("com.meltelio.android.onavoid.api.AppIconFetcher", RealDataApis.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(overviewDataProvider);
    getBindings.add(cycleDataProvider);
    getBindings.add(appGuideProvider);
    getBindings.add(appProfileUtils);
    getBindings.add(appIconFetcher);
  }

  @Override
  public RealDataApis get() {
    // Argument order must match the @Inject constructor: overview, cycle, app guide, profile
    // utils, icon fetcher.
    RealDataApis result = new RealDataApis(overviewDataProvider.get(), cycleDataProvider.get(), appGuideProvider.get(), appProfileUtils.get(), appIconFetcher.get());
    return result;
  }

}
