/*
 * Dagger binding that builds AnalyticsForwardingReceiver instances and fills their eventer field.
 * The linker first calls attach, which resolves the EagerEventer binding by its key, and
 * getDependencies reports that binding as a members-injection dependency. get and injectMembers
 * then read it, so attach has to have run first or eventer is still null.
 */
package com.meltelio.android.common.client;

import com.meltelio.android.common.storage.EagerEventer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AnalyticsForwardingReceiver$$InjectAdapter extends Binding<AnalyticsForwardingReceiver> implements MembersInjector<AnalyticsForwardingReceiver>, Provider<AnalyticsForwardingReceiver> {
  private Binding<EagerEventer> eventer;

  public AnalyticsForwardingReceiver$$InjectAdapter() {
    super("com.meltelio.android.common.client.AnalyticsForwardingReceiver", "members/com.meltelio.android.common.client.AnalyticsForwardingReceiver", false, AnalyticsForwardingReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    eventer = (Binding<EagerEventer>)linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", AnalyticsForwardingReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventer);
  }

  @Override
  public AnalyticsForwardingReceiver get() {
    // Each call builds a new receiver, because the false passed to super marks the binding as
    // non-singleton.
    AnalyticsForwardingReceiver result = new AnalyticsForwardingReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AnalyticsForwardingReceiver object) {
    object.eventer = eventer.get();
  }

}
