package com.meltelio.android.onavoid.widget.providers;

import com.meltelio.android.onavoid.utils.WidgetEventUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code AppWatchWidgetProvider}.
 * Injects its fields, annotated with {@code @Inject}.
 */
public final class AppWatchWidgetProvider$$InjectAdapter extends Binding<AppWatchWidgetProvider>
  implements MembersInjector<AppWatchWidgetProvider>, Provider<AppWatchWidgetProvider> {
  /**
   * Filled in attach(). Injection needs it linked first.
   */
  private Binding<WidgetEventUtils> widgetEventUtils;

  public AppWatchWidgetProvider$$InjectAdapter() {
    // Keys are the provided type and its members. false means instances are not singletons.
    super("com.meltelio.android.onavoid.widget.providers.AppWatchWidgetProvider", "members/com.meltelio.android.onavoid.widget.providers.AppWatchWidgetProvider", false, AppWatchWidgetProvider.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Looks up the WidgetEventUtils binding by type name. The result is cast unchecked because the
    // linker returns a raw binding.
    widgetEventUtils = (Binding<WidgetEventUtils>)linker.requestBinding("com.meltelio.android.onavoid.utils.WidgetEventUtils", AppWatchWidgetProvider.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get dependencies of bindings/providers to perform
   * a topological sort and only query providers which themselves don't
   * have dependencies or whose dependencies have been fulfilled.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Recorded only as a members dependency, since nothing goes through a constructor.
    injectMembersBindings.add(widgetEventUtils);
  }

  /**
   * create an instance of AppWatchWidgetProvider
   */
  @Override
  public AppWatchWidgetProvider get() {
    // Uses the public no-arg constructor, then fills the @Inject fields.
    AppWatchWidgetProvider result = new AppWatchWidgetProvider();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into given AppWatchWidgetProvider fields, annotated with @Inject 
   */
  @Override
  public void injectMembers(AppWatchWidgetProvider object) {
    // Each call asks the binding again. Whether that gives a shared instance depends on the
    // WidgetEventUtils binding.
    object.widgetEventUtils = widgetEventUtils.get();
  }
}
