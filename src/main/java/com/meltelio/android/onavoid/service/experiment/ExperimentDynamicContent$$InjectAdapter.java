/*
 * Dagger members-injection binding for ExperimentDynamicContent. attach resolves the
 * CommonSettings binding, plus the Experiment members binding as supertype. injectMembers sets
 * commonSettings and then delegates to the supertype, so the inherited eventer field is filled
 * too.
 */
package com.meltelio.android.onavoid.service.experiment;

import com.meltelio.android.common.storage.CommonSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of com.meltelio.android.onavoid.service.experiment.ExperimentDynamicContent
 */
public final class ExperimentDynamicContent$$InjectAdapter extends Binding<ExperimentDynamicContent> implements MembersInjector<ExperimentDynamicContent> {
  private Binding<CommonSettings> commonSettings;
  
  /**  object for member injections */
  private Binding<Experiment> supertype;
  
  /** Constructor fpr this binding */
  public ExperimentDynamicContent$$InjectAdapter() {
    // With a null provide key, this binding only fills fields of instances that Experiment.create
    // builds.
    super(null, "members/com.meltelio.android.onavoid.service.experiment.ExperimentDynamicContent", false, ExperimentDynamicContent.class);
  }
  
  /**
  * Retrieve the linked bindings
  */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    commonSettings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings", ExperimentDynamicContent.class, getClass().getClassLoader());
    // Requesting the members/ key of Experiment lets the parent's own adapter inject the inherited
    // field, rather than repeating it here.
    supertype = (Binding<Experiment>) linker.requestBinding("members/com.meltelio.android.onavoid.service.experiment.Experiment", ExperimentDynamicContent.class, getClass().getClassLoader(), false, true);
  }
  
  /** Collects the members to be injected as dependencies */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(commonSettings);
    injectMembersBindings.add(supertype);
  }
  
  /**
  * Injects the members of object
  */
  @Override
  public void injectMembers(ExperimentDynamicContent object) {
    object.commonSettings = commonSettings.get();
    // Subclass fields are set first, then the inherited ones.
    supertype.injectMembers(object);
  }

}
