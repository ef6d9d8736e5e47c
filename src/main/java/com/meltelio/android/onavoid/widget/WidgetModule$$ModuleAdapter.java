package com.meltelio.android.onavoid.widget;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Registers the widget and notification entry points, and the widget handlers as singletons: each
 * keeps the state of its widget between the messages BackgroundService hands it.
 */
public final class WidgetModule$$ModuleAdapter extends ModuleAdapter<WidgetModule> {
  /**
   * The handlers appear here and also as bindings below. The first lets them be injected, the
   * second makes them provided singletons.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.onavoid.widget.providers.DataUsageWidgetProvider",
      "members/com.meltelio.android.onavoid.widget.providers.AppWatchWidgetProvider",
      "members/com.meltelio.android.onavoid.widget.providers.LiveUsageWidgetProvider",
      "members/com.meltelio.android.onavoid.widget.handlers.AppWatchWidgetHandler",
      "members/com.meltelio.android.onavoid.widget.handlers.LiveUsageWidgetHandler",
      "members/com.meltelio.android.onavoid.utils.NotificationHelper",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public WidgetModule$$ModuleAdapter() {
    // The flags are: no overrides, not complete, and a library, because the handlers' dependencies
    // are bound in other modules.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
    // The binding sits under the plain class key, so each injection of the handler gets the same
    // instance.
    map.put("com.meltelio.android.onavoid.widget.handlers.AppWatchWidgetHandler", new SingletonAdapter<Object>(
        "com.meltelio.android.onavoid.widget.handlers.AppWatchWidgetHandler"));
    map.put("com.meltelio.android.onavoid.widget.handlers.LiveUsageWidgetHandler", new SingletonAdapter<Object>(
        "com.meltelio.android.onavoid.widget.handlers.LiveUsageWidgetHandler"));
  }

  /**
   * A class that its generated adapter builds (loaded by name, as Dagger loads it), made once.
   */
  private static final class SingletonAdapter<T> extends Binding<T> implements Provider<T> {
    private Binding<T> adapter;

    SingletonAdapter(String key) {
      // The true flag marks the binding as a singleton, and the key also serves as requiredBy in
      // linker errors.
      super(key, null, true, key);
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      try {
        // The handler class needs its generated "$$InjectAdapter" class, loaded through this
        // module's class loader. Without it, linking stops with this RuntimeException.
        adapter = (Binding<T>) Class.forName(provideKey + "$$InjectAdapter", true, WidgetModule.class.getClassLoader()).newInstance();
      } catch (Exception e) {
        throw new RuntimeException("No adapter for " + provideKey, e);
      }
      // The wrapped adapter requests its own dependencies through the same linker.
      adapter.attach(linker);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      adapter.getDependencies(getBindings, injectMembersBindings);
    }

    @Override public T get() {
      // Only one instance is built, because the graph keeps the first value of a singleton
      // binding.
      return adapter.get();
    }
  }
}
