/*
 * Supplies NuxWizardFragment instances to the Dagger object graph and fills their injected fields.
 * attach looks up a binding for each dependency by its key through the Linker, and getDependencies
 * reports all of them as members-injection dependencies. get builds a fragment with its
 * no-argument constructor and passes it to injectMembers, which assigns the four fields and then
 * hands the object to the WizardFragment members binding. attach has to run before get or
 * injectMembers, since the binding fields stay null until then.
 */
package com.meltelio.android.onavoid.nux;

import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.codepond.wizardroid.WizardFragment;

public final class NuxWizardFragment$$InjectAdapter extends Binding<NuxWizardFragment> implements MembersInjector<NuxWizardFragment>, Provider<NuxWizardFragment> {
  private Binding<EagerEventer> eventer;
  private Binding<Bus> bus;
  private Binding<DataPlanProvider> dataPlanProvider;
  private Binding<RegisterEmail.Helper> emailHelper;
  private Binding<WizardFragment> supertype;

  public NuxWizardFragment$$InjectAdapter() {
    // The first key is used when the fragment itself is provided and the "members/" key when only
    // its fields are injected; false marks the binding as not a singleton.
    super("com.meltelio.android.onavoid.nux.NuxWizardFragment", "members/com.meltelio.android.onavoid.nux.NuxWizardFragment", false, NuxWizardFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    eventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", NuxWizardFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NuxWizardFragment.class, getClass().getClassLoader());
    dataPlanProvider = (Binding<DataPlanProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanProvider", NuxWizardFragment.class, getClass().getClassLoader());
    emailHelper = (Binding<RegisterEmail.Helper>) linker.requestBinding("com.meltelio.android.onavoid.nux.RegisterEmail$Helper", NuxWizardFragment.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass, not for a way to
    // construct it; the two flags tell the linker the superclass need not have injections and may
    // come from a library.
    supertype = (Binding<WizardFragment>) linker.requestBinding("members/org.codepond.wizardroid.WizardFragment", NuxWizardFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members set and none into getBindings, because the constructor takes no
    // arguments and everything arrives through fields.
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(dataPlanProvider);
    injectMembersBindings.add(emailHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NuxWizardFragment get() {
    NuxWizardFragment result = new NuxWizardFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NuxWizardFragment object) {
    object.eventer = eventer.get();
    object.bus = bus.get();
    object.dataPlanProvider = dataPlanProvider.get();
    object.emailHelper = emailHelper.get();
    // The fragment's own fields are set first, then the superclass binding injects whatever
    // WizardFragment declares.
    supertype.injectMembers(object);
  }

}
