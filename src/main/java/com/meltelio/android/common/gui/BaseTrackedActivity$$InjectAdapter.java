/*
 * Dagger members-injection binding for BaseTrackedActivity: attach asks the Linker for the Eventer
 * binding, getDependencies reports it, and injectMembers fills the activity's eventer field from
 * it, so attach must run before injectMembers.
 */
package com.meltelio.android.common.gui;

import com.meltelio.android.common.storage.Eventer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseTrackedActivity$$InjectAdapter extends Binding<BaseTrackedActivity>
    implements MembersInjector<BaseTrackedActivity> {
  private Binding<Eventer> eventer;

  public BaseTrackedActivity$$InjectAdapter() {
    // The null provide key with only a members key makes this binding inject the fields of an
    // existing activity rather than construct one; false marks it non-singleton.
    super(null, "members/com.meltelio.android.common.gui.BaseTrackedActivity", false,
        BaseTrackedActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    eventer = (Binding<Eventer>) linker.requestBinding(
        "com.meltelio.android.common.storage.Eventer", BaseTrackedActivity.class,
        getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventer);
  }

  @Override
  public void injectMembers(BaseTrackedActivity object) {
    // eventer is null until attach has run.
    object.eventer = eventer.get();
  }
}
