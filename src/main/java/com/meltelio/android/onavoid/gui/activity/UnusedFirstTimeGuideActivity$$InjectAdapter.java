/*
 * Creates and field-injects UnusedFirstTimeGuideActivity for Dagger. attach resolves bindings for
 * DataPlanApis and SystemRepository, plus a members-only binding for BaseActivity. All three are
 * reported as member-injection dependencies because the activity is built with its no-argument
 * constructor. injectMembers assigns the two fields directly and then passes the object to the
 * BaseActivity binding, so the superclass's injected fields are filled as well.
 */
package com.meltelio.android.onavoid.gui.activity;

import com.meltelio.android.onavoid.api.DataPlanApis;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of injection parameters for {@link com.meltelio.android.onavoid.gui.activity.UnusedFirstTimeGuideActivity}.
 */
public final class UnusedFirstTimeGuideActivity$$InjectAdapter extends Binding<UnusedFirstTimeGuideActivity> implements MembersInjector<UnusedFirstTimeGuideActivity>, Provider<UnusedFirstTimeGuideActivity> {
  private Binding<DataPlanApis> dataPlanApis;
  private Binding<SystemRepository> systemRepository;
  private Binding<BaseActivity> supertype;

  public UnusedFirstTimeGuideActivity$$InjectAdapter() {
    super("com.meltelio.android.onavoid.gui.activity.UnusedFirstTimeGuideActivity", "members/com.meltelio.android.onavoid.gui.activity.UnusedFirstTimeGuideActivity", false, UnusedFirstTimeGuideActivity.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void attach(Linker linker) {
    dataPlanApis = (Binding<DataPlanApis>) linker.requestBinding("com.meltelio.android.onavoid.api.DataPlanApis", UnusedFirstTimeGuideActivity.class, getClass().getClassLoader());
    systemRepository = (Binding<SystemRepository>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository", UnusedFirstTimeGuideActivity.class, getClass().getClassLoader());
    // The "members/" key requests only member injection for BaseActivity, not a way to construct
    // one, so supertype can fill inherited fields on an object created elsewhere.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.activity.BaseActivity", UnusedFirstTimeGuideActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataPlanApis);
    injectMembersBindings.add(systemRepository);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public UnusedFirstTimeGuideActivity get() {
    UnusedFirstTimeGuideActivity result = new UnusedFirstTimeGuideActivity();
    // get constructs the activity with its no-argument constructor and then runs the same field
    // injection, so the returned object has every injected field set.
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(UnusedFirstTimeGuideActivity object) {
    // These assignments work only because the target fields are package-visible and this adapter
    // lives in the same package as the activity.
    object.dataPlanApis = dataPlanApis.get();
    object.systemRepository = systemRepository.get();
    supertype.injectMembers(object);
  }

}
