/*
 * Supplies QEExperiment instances to the dependency graph and fills their injected fields. attach
 * resolves both bindings from the Linker, and getDependencies reports them. get and injectMembers
 * then read those bindings, so attach has to run before either of them. get builds the object with
 * its no-argument constructor and hands it to injectMembers. injectMembers sets the lazy eventer
 * first and then lets the Experiment members binding inject the inherited fields.
 */
package com.meltelio.android.common.service.experiment;

import com.meltelio.android.common.storage.EagerEventer;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class QEExperiment$$InjectAdapter extends Binding<QEExperiment> implements MembersInjector<QEExperiment>, Provider<QEExperiment> {
  /**
   * Yields a Lazy wrapper, so the EagerEventer itself is only obtained when the experiment later
   * calls get on it.
   */
  private Binding<Lazy<EagerEventer>> mEagerEventer;
  private Binding<Experiment> supertype;

  public QEExperiment$$InjectAdapter() {
    super("com.meltelio.android.common.service.experiment.QEExperiment", "members/com.meltelio.android.common.service.experiment.QEExperiment", false, QEExperiment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mEagerEventer = (Binding<Lazy<EagerEventer>>) linker.requestBinding("dagger.Lazy<com.meltelio.android.common.storage.EagerEventer>", QEExperiment.class, getClass().getClassLoader());
    supertype = (Binding<Experiment>) linker.requestBinding("members/com.meltelio.android.common.service.experiment.Experiment", QEExperiment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mEagerEventer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public QEExperiment get() {
    QEExperiment result = new QEExperiment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(QEExperiment object) {
    object.mEagerEventer = mEagerEventer.get();
    supertype.injectMembers(object);
  }

}
