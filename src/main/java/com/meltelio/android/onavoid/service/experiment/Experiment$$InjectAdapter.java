/*
 * Dagger members-injection binding for Experiment. attach resolves the EagerEventer binding
 * through the Linker, getDependencies reports it, and injectMembers copies its instance into the
 * eventer field, so attach must run before injectMembers.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.storage.EagerEventer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.meltelio.android.onavoid.service.experiment.Experiment
 */
public final class Experiment$$InjectAdapter extends Binding<com.meltelio.android.onavoid.service.experiment.Experiment> implements MembersInjector<com.meltelio.android.onavoid.service.experiment.Experiment> {
  private Binding<EagerEventer> eventer;
  
  /** Constructor fpr this binding */
  public Experiment$$InjectAdapter() {
    // The null provide key means this binding never constructs an Experiment and only fills fields
    // of existing instances. Subclass adapters request the members/ key as their supertype.
    super(null, "members/com.meltelio.android.onavoid.service.experiment.Experiment", false, com.meltelio.android.onavoid.service.experiment.Experiment.class);
  }
  
  /**
  * Retrieve the linked bindings
  */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    eventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", com.meltelio.android.onavoid.service.experiment.Experiment.class, getClass().getClassLoader());
  }
  
  /** Collects the members to be injected as dependencies */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are added because Experiment has no injected constructor parameters.
    injectMembersBindings.add(eventer);
  }
  
  /**
  * Injects the members of object
  */
  @Override
  public void injectMembers(Experiment object) {
    object.eventer = eventer.get();
  }

}
