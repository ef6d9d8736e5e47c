/*
 * Dagger binding that injects GenericExperimentSettings. attach resolves the SettingsProvider
 * binding and the GenericExperiment members binding from the linker. getDependencies reports both.
 * injectMembers sets the provider field and then runs the superclass injection. attach has to run
 * first, or injectMembers dereferences null bindings.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.service.experiment.GenericExperiment;
import com.meltelio.android.onavoid.api.SettingsProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of {@link GenericExperimentSettings}
 */
public final class GenericExperimentSettings$$InjectAdapter
        extends Binding<GenericExperimentSettings> implements MembersInjector<GenericExperimentSettings> {
  private Binding<SettingsProvider> settingsProvider;
  private Binding<GenericExperiment> supertype;

  public GenericExperimentSettings$$InjectAdapter() {
    // There is no provide key: the object is built by its own constructor and only receives
    // members here.
    super(null,
        "members/com.meltelio.android.onavoid.service.experiment.GenericExperimentSettings", false,
        GenericExperimentSettings.class);
  }

  @Override
  public void attach(Linker linker) {
    settingsProvider =
        (Binding<SettingsProvider>) linker.requestBinding(
            "com.meltelio.android.onavoid.api.SettingsProvider",
            GenericExperimentSettings.class, getClass().getClassLoader());
    // Injections are not required and the library flag is set, so a superclass with no @Inject
    // fields still links.
    supertype =
        (Binding<GenericExperiment>) linker.requestBinding(
            "members/com.meltelio.android.common.service.experiment.GenericExperiment",
            GenericExperimentSettings.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
                              Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settingsProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(GenericExperimentSettings object) {
    object.settingsProvider = settingsProvider.get();
    supertype.injectMembers(object);
  }
}
