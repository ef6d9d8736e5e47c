/*
 * Dagger members injector for NotificationHelper: it cannot construct the class, only fill the
 * Context, Eventer and MeltelioNotificationManager fields of an existing object. attach resolves
 * the three bindings, getDependencies reports them as members-injection dependencies, and
 * injectMembers copies each binding's value into its field.
 */
package com.meltelio.android.onavoid.utils;

import android.content.Context;

import com.meltelio.android.common.storage.Eventer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing field injections.
 */
public final class NotificationHelper$$InjectAdapter extends Binding<NotificationHelper> implements MembersInjector<NotificationHelper> {
  private Binding<Context> context;
  private Binding<Eventer> eventer;
  private Binding<MeltelioNotificationManager> meltelioNotificationManager;

  public NotificationHelper$$InjectAdapter() {
    // A null provide key means the graph cannot supply NotificationHelper itself, only inject its
    // members.
    super(null, "members/com.meltelio.android.onavoid.utils.NotificationHelper", false, NotificationHelper.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", NotificationHelper.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", NotificationHelper.class, getClass().getClassLoader());
    meltelioNotificationManager = (Binding<MeltelioNotificationManager>) linker.requestBinding("com.meltelio.android.onavoid.utils.MeltelioNotificationManager", NotificationHelper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(context);
    injectMembersBindings.add(eventer);
    injectMembersBindings.add(meltelioNotificationManager);
  }

  @Override
  public void injectMembers(NotificationHelper object) {
    // Writes straight into the fields, which is why they are package-visible rather than private;
    // attach must have run first or these bindings are null.
    object.context = context.get();
    object.eventer = eventer.get();
    object.meltelioNotificationManager = meltelioNotificationManager.get();
  }

}
