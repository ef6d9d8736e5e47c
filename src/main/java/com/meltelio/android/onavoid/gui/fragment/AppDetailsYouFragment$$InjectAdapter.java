/*
 * Dagger binding that creates AppDetailsYouFragment and fills its seven injected fields. attach
 * requests one binding per field by key string, getDependencies lists them as members-injection
 * dependencies, and get constructs the fragment and then calls injectMembers. Two fields are Lazy
 * handles, so the objects behind them are only produced when the fragment calls get on them.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.service.UsageStatsMonitor;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.utils.background.BackgroundIntervalRunner;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of com.meltelio.android.onavoid.gui.fragment.AppDetailsYouFragment.
 */
public final class AppDetailsYouFragment$$InjectAdapter extends Binding<AppDetailsYouFragment> implements MembersInjector<AppDetailsYouFragment>, Provider<AppDetailsYouFragment> {
  private Binding<ListeningExecutorService> mainThreadExecutorService;
  private Binding<SizeFormatter> sizeFormatter;
  private Binding<Context> context;
  private Binding<CountSettings> settings;
  /**
   * A key of the form dagger.Lazy<...> makes the linker supply a Lazy wrapper rather than the
   * instance itself.
   */
  private Binding<Lazy<BackgroundIntervalRunner>> backgroundServiceWorker;
  private Binding<Lazy<UsageStatsMonitor>> usageStatsMonitor;
  private Binding<Eventer> eventer;

  public AppDetailsYouFragment$$InjectAdapter() {
    super("com.meltelio.android.onavoid.gui.fragment.AppDetailsYouFragment", "members/com.meltelio.android.onavoid.gui.fragment.AppDetailsYouFragment", false, AppDetailsYouFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key carries the Named qualifier, so it matches only a ListeningExecutorService bound
    // under the name main thread, not an unqualified one.
    mainThreadExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", AppDetailsYouFragment.class, getClass().getClassLoader());
    sizeFormatter = (Binding<SizeFormatter>) linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", AppDetailsYouFragment.class, getClass().getClassLoader());
    // A plain Context key; whichever Context the graph binds is the one the fragment later uses
    // for resources.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AppDetailsYouFragment.class, getClass().getClassLoader());
    settings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", AppDetailsYouFragment.class, getClass().getClassLoader());
    backgroundServiceWorker = (Binding<Lazy<BackgroundIntervalRunner>>) linker.requestBinding("dagger.Lazy<com.meltelio.utils.background.BackgroundIntervalRunner>", AppDetailsYouFragment.class, getClass().getClassLoader());
    usageStatsMonitor = (Binding<Lazy<UsageStatsMonitor>>) linker.requestBinding("dagger.Lazy<com.meltelio.android.onavoid.service.UsageStatsMonitor>", AppDetailsYouFragment.class, getClass().getClassLoader());
    eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer", AppDetailsYouFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven are reported as members-injection dependencies and none as get dependencies,
    // because get builds the object with a no-arg constructor.
    injectMembersBindings.add(mainThreadExecutorService);
    injectMembersBindings.add(sizeFormatter);
    injectMembersBindings.add(context);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(backgroundServiceWorker);
    injectMembersBindings.add(usageStatsMonitor);
    injectMembersBindings.add(eventer);
  }

  @Override
  public AppDetailsYouFragment get() {
    AppDetailsYouFragment result = new AppDetailsYouFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppDetailsYouFragment object) {
    // Each line reads a binding that attach assigned, so calling this before attach throws a
    // NullPointerException.
    object.mainThreadExecutorService = mainThreadExecutorService.get();
    object.sizeFormatter = sizeFormatter.get();
    object.context = context.get();
    object.settings = settings.get();
    object.backgroundServiceWorker = backgroundServiceWorker.get();
    object.usageStatsMonitor = usageStatsMonitor.get();
    object.eventer = eventer.get();
  }

}
