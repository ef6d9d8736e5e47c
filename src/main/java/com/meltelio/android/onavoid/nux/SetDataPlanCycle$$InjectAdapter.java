/*
 * Dagger binding that creates SetDataPlanCycle objects and fills their injected fields. attach
 * must run first, because it looks up the bindings that get and injectMembers read. attach gets
 * bindings for the two data plan providers and a members-only binding for NuxStepBase. get builds
 * the object with the no-argument constructor and passes it to injectMembers. injectMembers sets
 * this class's two fields and then lets the NuxStepBase binding fill the inherited ones.
 */
package com.meltelio.android.onavoid.nux;

import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding holder for the com.meltelio.android.onavoid.nux.SetDataPlanCycle class.
 */
public final class SetDataPlanCycle$$InjectAdapter extends Binding<SetDataPlanCycle> implements Provider<SetDataPlanCycle>, MembersInjector<SetDataPlanCycle> {
  private Binding<DataPlanStatusProvider> dataPlanStatusProvider;
  private Binding<DataPlanProvider> dataPlanProvider;
  private Binding<NuxStepBase> supertype;

  public SetDataPlanCycle$$InjectAdapter() {
    // The two keys are the provider key and the members-injection key. The false flag marks the
    // binding as not a singleton, so each get returns a new step.
    super("com.meltelio.android.onavoid.nux.SetDataPlanCycle", "members/com.meltelio.android.onavoid.nux.SetDataPlanCycle", false, SetDataPlanCycle.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dataPlanStatusProvider = (Binding<DataPlanStatusProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider", SetDataPlanCycle.class, getClass().getClassLoader());
    dataPlanProvider = (Binding<DataPlanProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanProvider", SetDataPlanCycle.class, getClass().getClassLoader());
    // The "members/" key asks for a binding that only injects NuxStepBase's fields into an
    // existing object, not one that constructs it.
    supertype = (Binding<NuxStepBase>) linker.requestBinding("members/com.meltelio.android.onavoid.nux.NuxStepBase", SetDataPlanCycle.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings are used only while injecting members, so they go in
    // injectMembersBindings. getBindings stays empty because the constructor takes no arguments.
    injectMembersBindings.add(dataPlanStatusProvider);
    injectMembersBindings.add(dataPlanProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SetDataPlanCycle get() {
    SetDataPlanCycle result = new SetDataPlanCycle();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SetDataPlanCycle object) {
    object.dataPlanStatusProvider = dataPlanStatusProvider.get();
    object.dataPlanProvider = dataPlanProvider.get();
    // Base-class fields are injected last, after this class's own fields are set.
    supertype.injectMembers(object);
  }

}
