package com.meltelio.android.common;

import com.meltelio.android.common.utils.EventsFilter;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

/**
 * Registers CommonModule's providers and the library classes fetched with
 * DaggerInjector.graph().get().
 */
public final class CommonModule$$ModuleAdapter extends ModuleAdapter<CommonModule> {
  /**
   * Each "members/" key lets the graph fetch that class. CommonModule's table list needs
   * AnalyticsTable to be listed here.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.common.storage.CommonSettings",
      "members/com.meltelio.android.common.storage.AnalyticsTable",
      "members/com.meltelio.android.common.utils.DbRetryUtil",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public CommonModule$$ModuleAdapter() {
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Keys are the fully qualified type names the graph looks up. All three bindings are singletons,
   * so each provide method runs once per graph.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("com.meltelio.android.common.DatabaseWrapper", new ProvidesAdapter<DatabaseWrapper>(
        "com.meltelio.android.common.DatabaseWrapper", true, "provideDatabaseWrapper()") {
      @Override public DatabaseWrapper get() { return module.provideDatabaseWrapper(); }
    });
    map.put("com.meltelio.android.common.utils.EventsFilter", new ProvidesAdapter<EventsFilter>(
        "com.meltelio.android.common.utils.EventsFilter", true, "provideEventsFilter()") {
      @Override public EventsFilter get() { return module.provideEventsFilter(); }
    });
    map.put("com.meltelio.android.common.ErrorHelper", new ProvidesAdapter<ErrorHelper>(
        "com.meltelio.android.common.ErrorHelper", true, "provideErrorHelper()") {
      @Override public ErrorHelper get() { return module.provideErrorHelper(); }
    });
  }

  /**
   * One binding per provide method; the graph keeps a singleton's first value.
   */
  private abstract class ProvidesAdapter<T> extends Binding<T> implements Provider<T> {
    ProvidesAdapter(String key, boolean singleton, String method) {
      // The last argument names the provide method, e.g.
      // "com.meltelio.android.common.CommonModule.provideDatabaseWrapper()".
      super(key, null, singleton, "com.meltelio.android.common.CommonModule." + method);
      setLibrary(true);
    }
  }
}
