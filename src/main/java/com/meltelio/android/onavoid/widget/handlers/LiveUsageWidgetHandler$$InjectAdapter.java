/*
 * Builds LiveUsageWidgetHandler instances for the Dagger 1 object graph. attach asks the linker
 * for bindings for the three constructor arguments, the injected countSettings field and the
 * members of BackgroundWidgetHandler, and getDependencies reports those bindings. get then calls
 * the constructor with the resolved values and runs injectMembers. injectMembers sets the field
 * and then delegates to the supertype binding, so attach must run before either of them.
 */
package com.meltelio.android.onavoid.widget.handlers;

import android.content.Context;

import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LiveUsageWidgetHandler$$InjectAdapter extends Binding<LiveUsageWidgetHandler>
    implements Provider<LiveUsageWidgetHandler>, MembersInjector<LiveUsageWidgetHandler> {
  private Binding<Context> contextBinding;
  private Binding<HardCodedAppProfileProvider> hardCodedAppProfileProviderBinding;
  private Binding<SizeFormatter> sizeFormatterBinding;
  private Binding<CountSettings> countSettingsBinding;
  private Binding<BackgroundWidgetHandler> supertype;

  public LiveUsageWidgetHandler$$InjectAdapter() {
    // The first key serves get() and the "members/" key serves injectMembers; false marks the
    // binding as not a singleton, so each get() builds a new handler.
    super("com.meltelio.android.onavoid.widget.handlers.LiveUsageWidgetHandler", "members/com.meltelio.android.onavoid.widget.handlers.LiveUsageWidgetHandler", false, LiveUsageWidgetHandler.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", LiveUsageWidgetHandler.class, getClass().getClassLoader());
    hardCodedAppProfileProviderBinding = (Binding<HardCodedAppProfileProvider>) linker.requestBinding("com.meltelio.android.onavoid.profile.HardCodedAppProfileProvider", LiveUsageWidgetHandler.class, getClass().getClassLoader());
    sizeFormatterBinding = (Binding<SizeFormatter>) linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", LiveUsageWidgetHandler.class, getClass().getClassLoader());
    countSettingsBinding = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", LiveUsageWidgetHandler.class, getClass().getClassLoader());
    // The supertype is requested by its members key because only its field injection is needed,
    // never its construction.
    supertype = (Binding<BackgroundWidgetHandler>) linker.requestBinding("members/com.meltelio.android.onavoid.widget.handlers.BackgroundWidgetHandler", LiveUsageWidgetHandler.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(hardCodedAppProfileProviderBinding);
    getBindings.add(sizeFormatterBinding);
    // Constructor arguments go in the first set and field-level needs go in the second, matching
    // the split between get and injectMembers.
    injectMembersBindings.add(countSettingsBinding);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LiveUsageWidgetHandler get() {
    LiveUsageWidgetHandler result = new LiveUsageWidgetHandler(contextBinding.get(), hardCodedAppProfileProviderBinding.get(), sizeFormatterBinding.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LiveUsageWidgetHandler object) {
    object.countSettings = countSettingsBinding.get();
    supertype.injectMembers(object);
  }

}
