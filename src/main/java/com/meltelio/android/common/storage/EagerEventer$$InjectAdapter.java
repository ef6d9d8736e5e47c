/*
 * Builds EagerEventer instances for Dagger's linker. attach looks up four bindings by key, and
 * those fields stay null until it runs, so it must come before get or injectMembers.
 * getDependencies reports three of them as constructor arguments and the BaseEventer members
 * binding as field injection. get calls the constructor with the three resolved values, then runs
 * the superclass field injection on the new object.
 */
package com.meltelio.android.common.storage;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.client.MeltelioMarauderClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EagerEventer$$InjectAdapter extends Binding<EagerEventer> implements MembersInjector<EagerEventer>, Provider<EagerEventer> {
  private Binding<Eventer> eventer;
  private Binding<ListeningExecutorService> executorService;
  private Binding<MeltelioMarauderClient.Factory> marauderClientFactory;
  private Binding<BaseEventer> supertype;

  public EagerEventer$$InjectAdapter() {
    // The arguments are the provide key, the members key and a singleton flag. Because the flag is
    // false, every get() call builds a new EagerEventer.
    super("com.meltelio.android.common.storage.EagerEventer", "members/com.meltelio.android.common.storage.EagerEventer", false, EagerEventer.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", EagerEventer.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", EagerEventer.class, getClass().getClassLoader());
    marauderClientFactory = (Binding<MeltelioMarauderClient.Factory>) linker.requestBinding("com.meltelio.android.common.client.MeltelioMarauderClient$Factory", EagerEventer.class, getClass().getClassLoader());
    // The "members/" key asks for BaseEventer's field injection, not for a BaseEventer instance.
    // The trailing arguments let that binding exist even if BaseEventer has no injectable fields.
    supertype = (Binding<BaseEventer>) linker.requestBinding("members/com.meltelio.android.common.storage.BaseEventer", EagerEventer.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(eventer);
    getBindings.add(executorService);
    getBindings.add(marauderClientFactory);
    // supertype goes into the members set because it fills fields on an existing object rather
    // than supplying a constructor argument.
    injectMembersBindings.add(supertype);
  }

  @Override
  public EagerEventer get() {
    // The factory itself is passed in, not a client; the constructor creates the client.
    EagerEventer result = new EagerEventer(eventer.get(), executorService.get(), marauderClientFactory.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EagerEventer object) {
    supertype.injectMembers(object);
  }
}
