/*
 * Provides RoamingStatusListener by building it with its no-argument constructor and then setting
 * its two injected fields. Because these are fields, getDependencies reports them as
 * members-injection needs rather than constructor needs. injectMembers can also fill an instance
 * created elsewhere. attach must run before get or injectMembers.
 */
package com.meltelio.android.onavoid.monitor;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RoamingStatusListener$$InjectAdapter extends Binding<RoamingStatusListener> implements MembersInjector<RoamingStatusListener>, Provider<RoamingStatusListener> {
  private Binding<CountSettings> settings;
  private Binding<Eventer> eventer;

  public RoamingStatusListener$$InjectAdapter() {
    super("com.meltelio.android.onavoid.monitor.RoamingStatusListener", "members/com.meltelio.android.onavoid.monitor.RoamingStatusListener", false, RoamingStatusListener.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    settings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", RoamingStatusListener.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", RoamingStatusListener.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(settings);
    injectMembersBindings.add(eventer);
  }

  @Override
  public RoamingStatusListener get() {
    RoamingStatusListener result = new RoamingStatusListener();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RoamingStatusListener object) {
    // The fields are package-private, which lets this class in the same package assign them
    // directly.
    object.settings = settings.get();
    object.eventer = eventer.get();
  }

}
