/*
 * Dagger binding that creates and field-injects WelcomeScreenActivity. attach looks up the
 * bindings for Bus, EagerEventer and the BaseActivity members injector, and getDependencies
 * reports them to the graph. get and injectMembers then read those bindings, so attach must run
 * first or the binding fields are still null. Injection fills this class's two fields and then
 * hands the same object to the superclass injector.
 */
package com.meltelio.android.onavoid.gui.activity;

import com.meltelio.android.common.storage.EagerEventer;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class WelcomeScreenActivity$$InjectAdapter
        extends Binding<WelcomeScreenActivity>
        implements MembersInjector<WelcomeScreenActivity>, Provider<WelcomeScreenActivity> {

  private Binding<Bus> bus;
  private Binding<EagerEventer> eagerEventer;
  private Binding<BaseActivity> supertype;

  public WelcomeScreenActivity$$InjectAdapter() {
    // The first key provides the activity and the second injects its members; get builds a new
    // instance on each call.
    super(
            "com.meltelio.android.onavoid.gui.activity.WelcomeScreenActivity",
            "members/com.meltelio.android.onavoid.gui.activity.WelcomeScreenActivity",
            false,
            WelcomeScreenActivity.class
    );
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker
            .requestBinding("com.squareup.otto.Bus",
                    WelcomeScreenActivity.class, getClass().getClassLoader());
    eagerEventer = (Binding<EagerEventer>) linker
            .requestBinding("com.meltelio.android.common.storage.EagerEventer",
                    WelcomeScreenActivity.class, getClass().getClassLoader());
    // The members/ key requests only BaseActivity's field injector, not a provider, so the
    // inherited fields can be filled on an object built here.
    supertype = (Binding<BaseActivity>) linker
            .requestBinding("members/com.meltelio.android.onavoid.gui.activity.BaseActivity",
                    WelcomeScreenActivity.class, getClass().getClassLoader(),
                    false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members set and getBindings stays empty, because the activity is built
    // with its no-arg constructor and only its fields need values.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(eagerEventer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public WelcomeScreenActivity get() {
    WelcomeScreenActivity result = new WelcomeScreenActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WelcomeScreenActivity object) {
    object.bus = bus.get();
    object.eagerEventer = eagerEventer.get();
    // Runs after this class's own fields are set, so the BaseActivity fields are filled on the
    // same instance.
    supertype.injectMembers(object);
  }

}
