/*
 * Dagger members-injection binding for ExperimentNotification. attach resolves
 * DataPlanStatusProvider, CycleDataProvider, SizeFormatter and the Experiment members binding.
 * injectMembers assigns the three subclass fields, then delegates to the supertype binding so that
 * eventer is set as well. attach has to run first, because injectMembers reads the bindings it
 * stores.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.meltelio.android.onavoid.service.experiment.ExperimentNotification
 */
public final class ExperimentNotification$$InjectAdapter extends Binding<ExperimentNotification> implements MembersInjector<ExperimentNotification> {
  private Binding<DataPlanStatusProvider> dataPlanStatusProvider;
  
  private Binding<CycleDataProvider> cycleDataProvider;
  
  private Binding<SizeFormatter> sizeFormatter;
  
  /**  object for member injections */
  private Binding<Experiment> supertype;
  
  /** Constructor fpr this binding */
  public ExperimentNotification$$InjectAdapter() {
    // The null provide key means instances come from Experiment.create, and this binding only
    // fills their fields.
    super(null, "members/com.meltelio.android.onavoid.service.experiment.ExperimentNotification", false, ExperimentNotification.class);
  }
  
  /**
  * Retrieve the linked bindings
  */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    dataPlanStatusProvider = (Binding<DataPlanStatusProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider", ExperimentNotification.class, getClass().getClassLoader());
    cycleDataProvider = (Binding<CycleDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider", ExperimentNotification.class, getClass().getClassLoader());
    sizeFormatter = (Binding<SizeFormatter>) linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", ExperimentNotification.class, getClass().getClassLoader());
    // The supertype is requested by its members/ key, so Experiment's own adapter injects the
    // inherited field.
    supertype = (Binding<Experiment>) linker.requestBinding("members/com.meltelio.android.onavoid.service.experiment.Experiment", ExperimentNotification.class, getClass().getClassLoader(), false, true);
  }
  
  /** Collects the members to be injected as dependencies */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Each binding is a members dependency; none feeds a constructor.
    injectMembersBindings.add(dataPlanStatusProvider);
    injectMembersBindings.add(cycleDataProvider);
    injectMembersBindings.add(sizeFormatter);
    injectMembersBindings.add(supertype);
  }
  
  /**
  * Injects the members of object
  */
  @Override
  public void injectMembers(ExperimentNotification object) {
    object.dataPlanStatusProvider = dataPlanStatusProvider.get();
    object.cycleDataProvider = cycleDataProvider.get();
    object.sizeFormatter = sizeFormatter.get();
    // Subclass fields are set first and the inherited eventer second.
    supertype.injectMembers(object);
  }

}
