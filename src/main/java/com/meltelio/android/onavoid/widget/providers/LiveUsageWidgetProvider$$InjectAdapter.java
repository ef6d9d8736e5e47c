package com.meltelio.android.onavoid.widget.providers;

import com.meltelio.android.onavoid.utils.WidgetEventUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code LiveUsageWidgetProvider}.
 * Injects its fields, annotated with {@code @Inject}.
 */
public final class LiveUsageWidgetProvider$$InjectAdapter extends Binding<LiveUsageWidgetProvider>
  implements MembersInjector<LiveUsageWidgetProvider>, Provider<LiveUsageWidgetProvider> {
  /**
   * Set by attach(). It must be linked before get or injectMembers run.
   */
  private Binding<WidgetEventUtils> widgetEventUtils;

  public LiveUsageWidgetProvider$$InjectAdapter() {
    // Provided key and members key for the provider. false marks it as not a singleton.
    super("com.meltelio.android.onavoid.widget.providers.LiveUsageWidgetProvider", "members/com.meltelio.android.onavoid.widget.providers.LiveUsageWidgetProvider", false, LiveUsageWidgetProvider.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Resolves WidgetEventUtils by name through the linker. The cast is unchecked since the linker
    // returns a raw binding.
    widgetEventUtils = (Binding<WidgetEventUtils>)linker.requestBinding("com.meltelio.android.onavoid.utils.WidgetEventUtils", LiveUsageWidgetProvider.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get dependencies of bindings/providers to perform
   * a topological sort and only query providers which themselves don't
   * have dependencies or whose dependencies have been fulfilled.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // A field dependency only. No constructor arguments exist.
    injectMembersBindings.add(widgetEventUtils);
  }

  /**
   * create an instance of LiveUsageWidgetProvider
   */
  @Override
  public LiveUsageWidgetProvider get() {
    // Builds with the no-arg constructor, then injects the fields.
    LiveUsageWidgetProvider result = new LiveUsageWidgetProvider();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into given LiveUsageWidgetProvider fields, annotated with @Inject 
   */
  @Override
  public void injectMembers(LiveUsageWidgetProvider object) {
    // Asks the binding on each injection. Instance sharing is decided by that binding.
    object.widgetEventUtils = widgetEventUtils.get();
  }
}
