package com.meltelio.android.onavoid;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.gson.Gson;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Registers CountModule's providers and the app-wide entry points: the application, and the types
 * that are fetched with DaggerInjector.graph().get().
 */
public final class CountModule$$ModuleAdapter extends ModuleAdapter<CountModule> {
  /**
   * The entry points: only these types may have members injected or be fetched from the graph
   * directly.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.onavoid.CountApplication",
      "members/com.squareup.otto.Bus",
      "members/com.meltelio.android.common.storage.Eventer",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public CountModule$$ModuleAdapter() {
    // The flags in order: the module overrides no other module; it is not complete, so its
    // dependencies may come from other modules; it is a library, so unused bindings are no error.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("android.content.Context", new ProvidesAdapter<Context>("android.content.Context", false, "provideContext()") {
      @Override public Context get() { return module.provideContext(); }
    });
    map.put("android.content.res.Resources", new ProvidesAdapter<Resources>("android.content.res.Resources", false, "provideResources()") {
      @Override public Resources get() { return module.provideResources(); }
    });
    // Singleton, so the whole app shares one Bus, which posting and subscribing both rely on.
    map.put("com.squareup.otto.Bus", new ProvidesAdapter<Bus>("com.squareup.otto.Bus", true, "provideBus()") {
      @Override public Bus get() { return module.provideBus(); }
    });
    map.put("com.google.gson.Gson", new ProvidesAdapter<Gson>("com.google.gson.Gson", true, "provideGson()") {
      @Override public Gson get() { return module.provideGson(); }
    });
    ProvidesAdapter<ListeningExecutorService> executorService = new ProvidesAdapter<ListeningExecutorService>(
        "com.google.common.util.concurrent.ListeningExecutorService", true, "provideExecutorService()") {
      @Override public ListeningExecutorService get() { return module.provideExecutorService(); }
    };
    // One binding under both keys, so ExecutorService and ListeningExecutorService injections get
    // the same singleton pool.
    map.put("com.google.common.util.concurrent.ListeningExecutorService", executorService);
    map.put("java.util.concurrent.ExecutorService", executorService);
    ProvidesAdapter<ListeningExecutorService> mainThreadExecutorService = new ProvidesAdapter<ListeningExecutorService>(
        "@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService", true,
        "provideMainThreadExecutorService()") {
      @Override public ListeningExecutorService get() { return module.provideMainThreadExecutorService(); }
    };
    // Both main-thread keys share one binding and so one instance.
    map.put("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService",
        mainThreadExecutorService);
    // The key that Dagger's reflection makes of @Named("main thread") on this JVM, for injected
    // classes that have no generated adapter.
    map.put("@javax.inject.Named(\"main thread\")/com.google.common.util.concurrent.ListeningExecutorService",
        mainThreadExecutorService);
    // Not a singleton: each request reads AppConsts.getInstance() again.
    map.put("com.meltelio.android.common.AppConsts", new ProvidesAdapter<com.meltelio.android.common.AppConsts>(
        "com.meltelio.android.common.AppConsts", false, "provideAppConsts()") {
      @Override public com.meltelio.android.common.AppConsts get() { return module.provideAppConsts(); }
    });
  }

  /**
   * One binding per provide method; the graph keeps a singleton's first value.
   */
  private abstract class ProvidesAdapter<T> extends Binding<T> implements Provider<T> {
    ProvidesAdapter(String key, boolean singleton, String method) {
      // With no members key, these bindings provide values but inject no members. The last
      // argument names the provide method in errors.
      super(key, null, singleton, "com.meltelio.android.onavoid.CountModule." + method);
      setLibrary(true);
    }
  }
}
