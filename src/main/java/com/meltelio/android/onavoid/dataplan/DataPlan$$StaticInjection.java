/*
 * Lets Dagger fill DataPlan's static event logger: attach looks up the binding by its type key,
 * and inject, which needs attach to have run first, stores that binding's value in
 * DataPlan.sEventer.
 */
package com.meltelio.android.onavoid.dataplan;

import com.meltelio.android.common.storage.Eventer;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class DataPlan$$StaticInjection extends StaticInjection {
  private Binding<Eventer> sEventer;

  @Override public void attach(Linker linker) {
    sEventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", DataPlan.class, getClass().getClassLoader());
  }

  @Override public void inject() {
    DataPlan.sEventer = sEventer.get();
  }
}
