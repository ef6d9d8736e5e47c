/*
 * Lets Dagger create and inject AppWatchWidgetHandler. attach resolves one binding per dependency.
 * get calls the constructor with the seven constructor bindings and then runs injectMembers, which
 * sets the field-injected countSettings and hands the object on to the BackgroundWidgetHandler
 * members binding. attach must run before get or injectMembers, since every binding field is null
 * until then.
 */
package com.meltelio.android.onavoid.widget.handlers;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.ErrorHelper;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.api.AppIconFetcher;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppWatchWidgetHandler$$InjectAdapter extends Binding<AppWatchWidgetHandler> implements Provider<AppWatchWidgetHandler>, MembersInjector<AppWatchWidgetHandler> {
  private Binding<Context> context;
  private Binding<CycleDataProvider> cycleDataProvider;
  private Binding<AppIconFetcher> appIconFetcher;
  private Binding<ErrorHelper> errorHelper;
  private Binding<SizeFormatter> sizeFormatter;
  private Binding<ListeningExecutorService> executorService;
  private Binding<ListeningExecutorService> mainThreadExecutorService;
  private Binding<CountSettings> countSettings;
  private Binding<BackgroundWidgetHandler> supertype;

  public AppWatchWidgetHandler$$InjectAdapter() {
    // The false flag marks the binding as non-singleton, so each get builds a new handler.
    super("com.meltelio.android.onavoid.widget.handlers.AppWatchWidgetHandler", "members/com.meltelio.android.onavoid.widget.handlers.AppWatchWidgetHandler", false, AppWatchWidgetHandler.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AppWatchWidgetHandler.class, getClass().getClassLoader());
    cycleDataProvider = (Binding<CycleDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider", AppWatchWidgetHandler.class, getClass().getClassLoader());
    appIconFetcher = (Binding<AppIconFetcher>) linker.requestBinding("com.meltelio.android.onavoid.api.AppIconFetcher", AppWatchWidgetHandler.class, getClass().getClassLoader());
    errorHelper = (Binding<ErrorHelper>) linker.requestBinding("com.meltelio.android.common.ErrorHelper", AppWatchWidgetHandler.class, getClass().getClassLoader());
    sizeFormatter = (Binding<SizeFormatter>) linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", AppWatchWidgetHandler.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", AppWatchWidgetHandler.class, getClass().getClassLoader());
    // The two ListeningExecutorService bindings are told apart only by key: the plain key feeds
    // executorService, while the @Named("main thread") key feeds mainThreadExecutorService.
    mainThreadExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", AppWatchWidgetHandler.class, getClass().getClassLoader());
    countSettings = (Binding<CountSettings>) linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", AppWatchWidgetHandler.class, getClass().getClassLoader());
    // Requested by its "members/" key, this binding is used here only to inject the superclass's
    // fields into an object that already exists.
    supertype = (Binding<BackgroundWidgetHandler>) linker.requestBinding("members/com.meltelio.android.onavoid.widget.handlers.BackgroundWidgetHandler", AppWatchWidgetHandler.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(cycleDataProvider);
    getBindings.add(appIconFetcher);
    getBindings.add(errorHelper);
    getBindings.add(sizeFormatter);
    getBindings.add(executorService);
    getBindings.add(mainThreadExecutorService);
    // These two are filled in after construction rather than passed to the constructor, so they
    // are listed as members-injection dependencies.
    injectMembersBindings.add(countSettings);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppWatchWidgetHandler get() {
    // Argument order must match the constructor's parameter order; the two executors share a type,
    // so swapping them would still compile.
    AppWatchWidgetHandler result = new AppWatchWidgetHandler(context.get(), cycleDataProvider.get(), appIconFetcher.get(), errorHelper.get(), sizeFormatter.get(), executorService.get(), mainThreadExecutorService.get());
    // Runs after the constructor returns, so countSettings is still null inside the
    // AppWatchWidgetHandler constructor and can only be used afterwards.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively for all of its superclasses.
   */
  @Override
  public void injectMembers(AppWatchWidgetHandler object) {
    object.countSettings = countSettings.get();
    // The subclass field is set first, then injection continues up the class hierarchy through the
    // superclass binding.
    supertype.injectMembers(object);
  }

}
