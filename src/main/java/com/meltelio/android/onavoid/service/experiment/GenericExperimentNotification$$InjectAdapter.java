/*
 * Dagger binding that fills the four @Inject fields of GenericExperimentNotification and then
 * hands the same object to the binding for GenericExperiment's members. The linker first calls
 * attach to resolve each dependency by its string key. getDependencies reports those bindings to
 * the graph. injectMembers then reads each binding in turn. attach must run before injectMembers,
 * or every binding field is still null.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.service.experiment.GenericExperiment;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of {@link GenericExperimentNotification}
 */
public final class GenericExperimentNotification$$InjectAdapter extends Binding<GenericExperimentNotification>
        implements MembersInjector<GenericExperimentNotification> {
  private Binding<DataPlanStatusProvider> dataPlanStatusProvider;
  private Binding<DataPlanProvider> dataPlanProvider;
  private Binding<CycleDataProvider> cycleDataProvider;
  private Binding<SizeFormatter> sizeFormatter;
  private Binding<GenericExperiment> supertype;

  public GenericExperimentNotification$$InjectAdapter() {
    // The null provide key means this binding never constructs the object. It only injects members
    // into instances created elsewhere, which is why the class implements MembersInjector and not
    // Provider. The false argument leaves it unscoped.
    super(null,
        "members/com.meltelio.android.onavoid.service.experiment.GenericExperimentNotification", false,
        GenericExperimentNotification.class);
  }

  @Override
  public void attach(Linker linker) {
    dataPlanStatusProvider =
        (Binding<DataPlanStatusProvider>) linker.requestBinding(
            "com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider",
            GenericExperimentNotification.class, getClass().getClassLoader());
    dataPlanProvider =
        (Binding<DataPlanProvider>) linker.requestBinding(
            "com.meltelio.android.onavoid.dataplan.DataPlanProvider",
            GenericExperimentNotification.class, getClass().getClassLoader());
    cycleDataProvider =
        (Binding<CycleDataProvider>) linker.requestBinding(
            "com.meltelio.android.onavoid.api.CycleDataProvider",
            GenericExperimentNotification.class, getClass().getClassLoader());
    sizeFormatter =
        (Binding<SizeFormatter>) linker.requestBinding(
            "com.meltelio.android.common.utils.SizeFormatter",
            GenericExperimentNotification.class, getClass().getClassLoader());
    // The members/ key asks for the superclass's injector rather than an instance. The trailing
    // false and true arguments mean the superclass need not have injections and the binding is a
    // library one, so a GenericExperiment with no @Inject fields still links.
    supertype =
        (Binding<GenericExperiment>) linker.requestBinding(
            "members/com.meltelio.android.common.service.experiment.GenericExperiment",
            GenericExperimentNotification.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
                              Set<Binding<?>> injectMembersBindings) {
    // All five go into the members set because none is needed to construct the instance, and
    // getBindings is left untouched.
    injectMembersBindings.add(dataPlanStatusProvider);
    injectMembersBindings.add(dataPlanProvider);
    injectMembersBindings.add(cycleDataProvider);
    injectMembersBindings.add(sizeFormatter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(GenericExperimentNotification object) {
    object.dataPlanStatusProvider = dataPlanStatusProvider.get();
    object.dataPlanProvider = dataPlanProvider.get();
    object.cycleDataProvider = cycleDataProvider.get();
    object.sizeFormatter = sizeFormatter.get();
    // Superclass fields are injected last, after this class's own four fields are set.
    supertype.injectMembers(object);
  }
}
