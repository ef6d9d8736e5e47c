package com.meltelio.android.onavoid.api;

import android.content.Context;

import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.profile.AppProfileProvider;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Registers ApisModule's providers, the static injection of DataPlan and the entry points of
 * data plans and cycle data that are injected or fetched with graph().get().
 */
public final class ApisModule$$ModuleAdapter extends ModuleAdapter<ApisModule> {
  /**
   * The entry points: only these types may have members injected or be fetched from the graph
   * directly.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.onavoid.api.CycleDetailsStateSingleton",
      "members/com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider",
      "members/com.meltelio.android.onavoid.dataplan.DataPlanProvider",
      "members/com.meltelio.android.onavoid.storage.database.CountSettings",
  };
  /**
   * DataPlan's static fields are filled when the application calls injectStatics().
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { DataPlan.class };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  /**
   * The interfaces that SystemRepository implements for its callers.
   */
  private static final String[] REPOSITORY_KEYS = new String[] {
      "com.meltelio.android.onavoid.storage.repository.SystemRepository",
      "com.meltelio.android.onavoid.storage.repository.interfaces.AppInstallationWatchdogRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.AppKillerRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.AppTrafficWatchdogRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.CommunityInfoRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanWatchdogRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.RoamingWatchdogRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.ServiceStatusRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.SyncClientRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.TipManagerRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.UserRegistrationRepositoryInterface",
      "com.meltelio.android.onavoid.storage.repository.interfaces.WidgetRepositoryInterface",
      "com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface",
  };

  public ApisModule$$ModuleAdapter() {
    // Not complete, because the Context that these bindings need comes from CountModule.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("com.meltelio.android.onavoid.api.DataApis", new ProvidesAdapter<DataApis>(
        "com.meltelio.android.onavoid.api.DataApis", false, "provideDataApis()",
        "com.meltelio.android.onavoid.api.RealDataApis") {
      @Override public DataApis get() {
        // Not a singleton: each request calls provideDataApis again with the value of the
        // RealDataApis binding.
        return module.provideDataApis(this.<RealDataApis>dep(0));
      }
    });
    map.put("com.meltelio.android.onavoid.storage.database.CountSettings", new ProvidesAdapter<CountSettings>(
        "com.meltelio.android.onavoid.storage.database.CountSettings", true, "provideCountSettings()",
        "android.content.Context") {
      @Override public CountSettings get() {
        return module.provideCountSettings(this.<Context>dep(0));
      }
    });
    // One singleton binding shared by every key in REPOSITORY_KEYS, so each of those interfaces
    // gets the same SystemRepository instance.
    ProvidesAdapter<SystemRepository> systemRepository = new ProvidesAdapter<SystemRepository>(
        "com.meltelio.android.onavoid.storage.repository.SystemRepository", true, "provideSystemRepository()",
        "android.content.Context") {
      @Override public SystemRepository get() {
        return module.provideSystemRepository(this.<Context>dep(0));
      }
    };
    for (String key : REPOSITORY_KEYS) {
      map.put(key, systemRepository);
    }
    // Binds the interface to DataPlanStatusProvider's own binding. This binding is no singleton,
    // so whether callers share an instance depends on that one.
    map.put("com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface", new ProvidesAdapter<Object>(
        "com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface", false, "DataPlanStatusProvider",
        "com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider") {
      @Override public Object get() {
        return dep(0);
      }
    });
    map.put("com.meltelio.android.onavoid.profile.AppProfileProvider", new ProvidesAdapter<AppProfileProvider>(
        "com.meltelio.android.onavoid.profile.AppProfileProvider", false, "provideAppProfileProvider()",
        "android.content.Context") {
      @Override public AppProfileProvider get() {
        return module.provideAppProfileProvider(this.<Context>dep(0));
      }
    });
    // Each of these is built through its $$InjectAdapter and then passed, with the Bus, to
    // provideSubscriber.
    map.put("com.meltelio.android.onavoid.api.CycleDataProvider", new SubscriberAdapter<Object>(
        "com.meltelio.android.onavoid.api.CycleDataProvider"));
    map.put("com.meltelio.android.onavoid.api.OverviewDataProvider", new SubscriberAdapter<Object>(
        "com.meltelio.android.onavoid.api.OverviewDataProvider"));
    map.put("com.meltelio.android.onavoid.api.UsageDataBackend", new SubscriberAdapter<Object>(
        "com.meltelio.android.onavoid.api.UsageDataBackend"));
  }

  /**
   * One binding per provide method: its dependencies are requested by key when the graph links
   * it, and the graph keeps a singleton's first value.
   */
  private abstract class ProvidesAdapter<T> extends Binding<T> implements Provider<T> {
    private final String[] keys;
    private Binding<?>[] dependencies;

    ProvidesAdapter(String key, boolean singleton, String method, String... keys) {
      super(key, null, singleton, "com.meltelio.android.onavoid.api.ApisModule." + method);
      this.keys = keys;
      setLibrary(true);
    }

    /**
     * Runs when the graph links. Until then dependencies is null, so get() must not be called
     * earlier.
     */
    @Override public void attach(Linker linker) {
      dependencies = new Binding<?>[keys.length];
      for (int i = 0; i < keys.length; i++) {
        // requiredBy names this provide method in the error for a missing key.
        dependencies[i] = linker.requestBinding(keys[i], requiredBy, ApisModule.class.getClassLoader());
      }
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so that the graph checks and links these bindings along with this one.
      Collections.addAll(getBindings, dependencies);
    }

    @SuppressWarnings("unchecked")
    <D> D dep(int i) {
      return (D) dependencies[i].get();
    }
  }

  /**
   * A class that its generated adapter builds (loaded by name, as Dagger loads it), made once (a
   * singleton) through provideSubscriber.
   */
  private final class SubscriberAdapter<T> extends Binding<T> implements Provider<T> {
    private Binding<T> adapter;
    private Binding<Bus> bus;

    SubscriberAdapter(String key) {
      super(key, null, true, "com.meltelio.android.onavoid.api.ApisModule.provideSubscriber()");
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      try {
        // Loaded with ApisModule's class loader, the same one used for the linker requests. A
        // missing class fails at link time, with the key in the message, rather than at first use.
        adapter = (Binding<T>) Class.forName(provideKey + "$$InjectAdapter", true, ApisModule.class.getClassLoader()).newInstance();
      } catch (Exception e) {
        throw new RuntimeException("No adapter for " + provideKey, e);
      }
      // The adapter is not in the map, so it is attached here, before its dependencies are
      // reported.
      adapter.attach(linker);
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", requiredBy, ApisModule.class.getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The adapter's dependencies are reported as this binding's own, along with the Bus.
      adapter.getDependencies(getBindings, injectMembersBindings);
      getBindings.add(bus);
    }

    @Override public T get() {
      // Singleton, so provideSubscriber runs once per class and the graph keeps its result.
      return module.provideSubscriber(adapter.get(), bus.get());
    }
  }
}
