/*
 * Dagger adapter for TermsActivity that can both construct the activity and fill its fields.
 * Because the provide key is non-null, get() builds a new instance through the no-argument
 * constructor and then injects it. Injection sets the event bus and the eager event recorder, then
 * delegates to BaseActivity's adapter. attach must run first so the bindings are not null.
 */
package com.meltelio.android.onavoid.gui.activity;

import com.meltelio.android.common.storage.EagerEventer;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TermsActivity$$InjectAdapter extends Binding<TermsActivity> implements MembersInjector<TermsActivity>, Provider<TermsActivity> {
  private Binding<EagerEventer> eagerEventer;
  private Binding<Bus> bus;
  private Binding<BaseActivity> supertype;

  public TermsActivity$$InjectAdapter() {
    super("com.meltelio.android.onavoid.gui.activity.TermsActivity", "members/com.meltelio.android.onavoid.gui.activity.TermsActivity", false, TermsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TermsActivity.class, getClass().getClassLoader());
    eagerEventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", TermsActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.meltelio.android.onavoid.gui.activity.BaseActivity", TermsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member bindings are listed, since construction takes no arguments.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(eagerEventer);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TermsActivity get() {
    TermsActivity result = new TermsActivity();
    // The instance is injected before it is returned, so callers never see null fields.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TermsActivity object) {
    object.bus = bus.get();
    object.eagerEventer = eagerEventer.get();
    // This adapter's own fields are set first, and the supertype's fields after them.
    supertype.injectMembers(object);
  }
}
