package com.meltelio.android.onavoid.nux;

import com.meltelio.android.common.storage.EagerEventer;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.codepond.wizardroid.WizardStep;

/**
 * A {@code Binding<NuxStepBase>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields:
 * <ul>
 * <li>{@link com.meltelio.android.onavoid.nux.NuxStepBase#eventer}
 * <li>{@link com.meltelio.android.onavoid.nux.NuxStepBase#bus}
 * </ul>
 * <li>Injecting the members of {@link org.codepond.wizardroid.WizardStep}.
 * </ul>
 */
public final class NuxStepBase$$InjectAdapter extends Binding<NuxStepBase> implements MembersInjector<NuxStepBase> {
  private Binding<EagerEventer> eventer;
  private Binding<Bus> bus;
  private Binding<WizardStep> supertype;

  public NuxStepBase$$InjectAdapter() {
    // The provide key is null because NuxStepBase is abstract. This binding can only inject
    // members and never constructs an instance.
    super(null, "members/com.meltelio.android.onavoid.nux.NuxStepBase", false, NuxStepBase.class);
  }

  /**
   * Used internally by Dagger to fill injection requirements and link other
   * related bindings prior to method injection.
   */
  @Override public void attach(Linker linker) {
    eventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", NuxStepBase.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NuxStepBase.class, getClass().getClassLoader());
    // WizardStep is requested as a library binding that may have no injections.
    supertype = (Binding<WizardStep>) linker.requestBinding("members/org.codepond.wizardroid.WizardStep", NuxStepBase.class, getClass().getClassLoader(), /*mustHaveInjections=*/ false, /*library=*/ true);
  }

  /**
   * Used internally by Dagger to fill in the set of injections that may be
   * injected in addition to those injected by the constructor and fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are listed, since instances arrive already constructed.
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Fills the fields of an instance created elsewhere, then the WizardStep members.
   */
  @Override public void injectMembers(NuxStepBase object) {
    object.eventer = eventer.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
