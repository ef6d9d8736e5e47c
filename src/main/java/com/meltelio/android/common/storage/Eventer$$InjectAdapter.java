/*
 * Builds the Eventer that EagerEventer uses as its fallback. It resolves the table, filter, Gson
 * and settings bindings, constructs Eventer with them, then applies BaseEventer's field injection.
 * The Eventer constructor reads the low-resource flag from CommonSettings once, so a later change
 * to that setting does not reach an instance that already exists.
 */
package com.meltelio.android.common.storage;

import com.google.gson.Gson;
import com.meltelio.android.common.utils.EventsFilter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Eventer$$InjectAdapter extends Binding<Eventer> implements MembersInjector<Eventer>, Provider<Eventer> {
  private Binding<AnalyticsTable> analyticsTable;
  private Binding<EventsFilter> eventsFilter;
  private Binding<Gson> gson;
  private Binding<CommonSettings> commonSettings;
  private Binding<BaseEventer> supertype;

  public Eventer$$InjectAdapter() {
    // The singleton flag is true, so the linker keeps one Eventer and hands the same instance to
    // every dependent.
    super("com.meltelio.android.common.storage.Eventer", "members/com.meltelio.android.common.storage.Eventer", true, Eventer.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analyticsTable = (Binding<AnalyticsTable>) linker.requestBinding("com.meltelio.android.common.storage.AnalyticsTable", Eventer.class, getClass().getClassLoader());
    eventsFilter = (Binding<EventsFilter>) linker.requestBinding("com.meltelio.android.common.utils.EventsFilter", Eventer.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", Eventer.class, getClass().getClassLoader());
    commonSettings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings", Eventer.class, getClass().getClassLoader());
    // This is BaseEventer's field-injection binding, and the trailing flags let it be empty.
    supertype = (Binding<BaseEventer>) linker.requestBinding("members/com.meltelio.android.common.storage.BaseEventer", Eventer.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(analyticsTable);
    getBindings.add(eventsFilter);
    getBindings.add(gson);
    getBindings.add(commonSettings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Eventer get() {
    // The CommonSettings instance is used only inside the constructor, which reads the flag once
    // and does not keep the settings object.
    Eventer result = new Eventer(analyticsTable.get(), eventsFilter.get(), gson.get(), commonSettings.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Eventer object) {
    // This fills only the fields declared in BaseEventer; Eventer's own dependencies all arrive
    // through its constructor.
    supertype.injectMembers(object);
  }
}
