/*
 * Dagger binding that builds SavingsApi from its two constructor dependencies. attach looks up the
 * server API binding and the app profile utility binding by key, getDependencies reports both, and
 * get constructs a new SavingsApi from their current values. attach must run before get.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.client.CachedServerApis;
import com.meltelio.android.onavoid.utils.AppProfileUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * @see com.meltelio.android.onavoid.api.SavingsApi
 */
public final class SavingsApi$$InjectAdapter extends Binding<SavingsApi>
                               implements Provider<SavingsApi> {
  private Binding<CachedServerApis> serverApis;
  private Binding<AppProfileUtils> appProfileUtils;

  public SavingsApi$$InjectAdapter() {
    // The false flag marks the binding as not singleton, matching get, which builds a new object
    // on every call.
    super("com.meltelio.android.onavoid.api.SavingsApi", "members/com.meltelio.android.onavoid.api.SavingsApi", false,
          SavingsApi.class);
  }



  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    serverApis = (Binding<CachedServerApis>) linker.requestBinding("com.meltelio.android.onavoid.client.CachedServerApis", SavingsApi.class, getClass().getClassLoader());
    appProfileUtils = (Binding<AppProfileUtils>) linker.requestBinding("com.meltelio.android.onavoid.utils.AppProfileUtils", SavingsApi.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(serverApis);
    getBindings.add(appProfileUtils);
  }

  @Override
  public SavingsApi get() {
    // Arguments follow the constructor's order: the server APIs first, then the profile utility.
    SavingsApi result = new SavingsApi(serverApis.get(), appProfileUtils.get());

    return result;
  }

}
