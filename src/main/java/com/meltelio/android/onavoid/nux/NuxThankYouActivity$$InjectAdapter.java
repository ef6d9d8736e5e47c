package com.meltelio.android.onavoid.nux;

import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<NuxThankYouActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields:
 * <ul>
 * <li>{@link com.meltelio.android.onavoid.nux.NuxThankYouActivity#eventer}
 * <li>{@link com.meltelio.android.onavoid.nux.NuxThankYouActivity#settings}
 * </ul>
 * <li>Injecting the members of {@link com.meltelio.android.common.gui.BaseTrackedActivity}.
 * </ul>
 */
public final class NuxThankYouActivity$$InjectAdapter extends Binding<NuxThankYouActivity>
    implements MembersInjector<NuxThankYouActivity>, Provider<NuxThankYouActivity> {
  private Binding<EagerEventer> eventer;
  private Binding<CountSettings> settings;
  private Binding<BaseTrackedActivity> supertype;

  public NuxThankYouActivity$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get() builds a new activity.
    super("com.meltelio.android.onavoid.nux.NuxThankYouActivity", "members/com.meltelio.android.onavoid.nux.NuxThankYouActivity", false, NuxThankYouActivity.class);
  }

  /**
   * Used internally by Dagger to fill injection requirements and link other
   * related bindings prior to method injection.
   */
  @Override public void attach(Linker linker) {
    eventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", NuxThankYouActivity.class, getClass().getClassLoader());
    settings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", NuxThankYouActivity.class, getClass().getClassLoader());
    // The supertype request may find no injections, and it is looked up as a library binding.
    supertype = (Binding<BaseTrackedActivity>) linker.requestBinding("members/com.meltelio.android.common.gui.BaseTrackedActivity", NuxThankYouActivity.class, getClass().getClassLoader(), /*mustHaveInjections=*/ false, /*library=*/ true);
  }

  /**
   * Used internally by Dagger to fill in the set of injections that may be
   * injected in addition to those injected by the constructor and fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members bindings, because nothing is passed to the constructor.
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(supertype);
  }

  /**
   * Builds with the no-arg constructor, then injects members.
   */
  @Override public NuxThankYouActivity get() {
    NuxThankYouActivity result = new NuxThankYouActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(NuxThankYouActivity object) {
    object.eventer = eventer.get();
    object.settings = settings.get();
    // Superclass members are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
