package com.meltelio.android.onavoid.client;

import android.content.Context;

import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.client.SyncClientInterface;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.service.experiment.ExperimentFactory;
import com.meltelio.android.common.service.experiment.ExperimentStorage;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.repository.interfaces.FacebookRepositoryInterface;
import com.meltelio.android.common.utils.MarauderConst;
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
 * Registers ClientModule's providers and the server jobs' entry points: the services, the
 * experiments the factory injects, and the WebApiClient fetched with graph().get().
 */
public final class ClientModule$$ModuleAdapter extends ModuleAdapter<ClientModule> {
  /**
   * The types the graph may inject members into through this module, each written as "members/"
   * plus the class name.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.common.client.WebApiClient",
      "members/com.meltelio.android.common.client.ConfigChangeUploaderService",
      "members/com.meltelio.android.onavoid.client.CountRegistrationService",
      "members/com.meltelio.android.onavoid.service.TableSyncSchedulerService",
      "members/com.meltelio.android.onavoid.service.CountPingIntentService",
      "members/com.meltelio.android.onavoid.service.experiment.CountExperimentIntentService",
      "members/com.meltelio.android.onavoid.service.experiment.TopAppsWeeklyNotificationService",
      "members/com.meltelio.android.common.service.experiment.QEExperiment",
      "members/com.meltelio.android.onavoid.service.experiment.CountQEExperiment",
      "members/com.meltelio.android.onavoid.service.experiment.TopAppsNotificationExperiment",
      "members/com.meltelio.android.onavoid.service.experiment.GenericExperimentNotification",
      "members/com.meltelio.android.onavoid.service.experiment.GenericExperimentSettings",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public ClientModule$$ModuleAdapter() {
    // The flags mark the module as not overriding other bindings and not complete on its own:
    // Context, Bus, CommonSettings, AppConsts and SyncClient come from elsewhere.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
    // The only binding here that is not a singleton, so each get() builds a fresh WebApiClient
    // from the Context.
    map.put("com.meltelio.android.common.client.WebApiClient", new ProvidesAdapter<WebApiClient>(
        "com.meltelio.android.common.client.WebApiClient", false, "provideWebApiClient()",
        "android.content.Context") {
      @Override public WebApiClient get() { return module.provideWebApiClient(this.<Context>dep(0)); }
    });
    map.put("com.meltelio.android.common.client.WebApiClient$Factory", new ProvidesAdapter<WebApiClient.Factory>(
        "com.meltelio.android.common.client.WebApiClient$Factory", true, "provideWebApiClientFactory()",
        "android.content.Context") {
      @Override public WebApiClient.Factory get() { return module.provideWebApiClientFactory(this.<Context>dep(0)); }
    });
    map.put("com.meltelio.android.common.utils.MarauderConst", new ProvidesAdapter<MarauderConst>(
        "com.meltelio.android.common.utils.MarauderConst", true, "provideMarauderConst()",
        "com.meltelio.android.common.AppConsts") {
      @Override public MarauderConst get() { return module.provideMarauderConst(this.<AppConsts>dep(0)); }
    });
    // Takes no dependencies, so its keys array is empty and attach requests nothing.
    map.put("com.meltelio.android.common.storage.repository.interfaces.FacebookRepositoryInterface",
        new ProvidesAdapter<FacebookRepositoryInterface>(
            "com.meltelio.android.common.storage.repository.interfaces.FacebookRepositoryInterface", true,
            "provideFacebookRepository()") {
      @Override public FacebookRepositoryInterface get() { return module.provideFacebookRepository(); }
    });
    map.put("com.meltelio.android.common.service.experiment.ExperimentFactory", new ProvidesAdapter<ExperimentFactory>(
        "com.meltelio.android.common.service.experiment.ExperimentFactory", true, "provideExperimentFactory()") {
      @Override public ExperimentFactory get() { return module.provideExperimentFactory(); }
    });
    map.put("com.meltelio.android.common.service.experiment.ExperimentStorage", new ProvidesAdapter<ExperimentStorage>(
        "com.meltelio.android.common.service.experiment.ExperimentStorage", true, "provideExperimentStorage()",
        "com.meltelio.android.common.storage.CommonSettings", "com.squareup.otto.Bus",
        "com.meltelio.android.common.service.experiment.ExperimentFactory") {
      // The dep indexes follow the order of the key strings above: 0 CommonSettings, 1 Bus, 2
      // ExperimentFactory. Reordering one without the other casts the wrong binding.
      @Override public ExperimentStorage get() {
        return module.provideExperimentStorage(this.<CommonSettings>dep(0), this.<Bus>dep(1), this.<ExperimentFactory>dep(2));
      }
    });
    // Requests for the interface are served by the module from SyncClient and SystemRepository.
    map.put("com.meltelio.android.common.client.SyncClientInterface", new ProvidesAdapter<SyncClientInterface>(
        "com.meltelio.android.common.client.SyncClientInterface", true, "provideSyncClient()",
        "com.meltelio.android.onavoid.client.SyncClient", "com.meltelio.android.onavoid.storage.repository.SystemRepository") {
      @Override public SyncClientInterface get() {
        return module.provideSyncClient(this.<SyncClient>dep(0), this.<SystemRepository>dep(1));
      }
    });
  }

  @Override protected ClientModule newModule() {
    return new ClientModule();
  }

  /**
   * One binding per provide method: its dependencies are requested by key when the graph links
   * it, and the graph keeps a singleton's first value.
   */
  private abstract class ProvidesAdapter<T> extends Binding<T> implements Provider<T> {
    /**
     * Kept in the order of the provide method's parameters, which dep(i) relies on.
     */
    private final String[] keys;
    private Binding<?>[] dependencies;

    ProvidesAdapter(String key, boolean singleton, String method, String... keys) {
      // A library binding is not reported as unused when nothing requests it. The method name is
      // kept to name the binding in errors.
      super(key, null, singleton, "com.meltelio.android.onavoid.client.ClientModule." + method);
      this.keys = keys;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Linking fills dependencies once, before any get(). Calling dep before attach would hit the
      // null array.
      dependencies = new Binding<?>[keys.length];
      for (int i = 0; i < keys.length; i++) {
        dependencies[i] = linker.requestBinding(keys[i], requiredBy, ClientModule.class.getClassLoader());
      }
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only get dependencies are reported, since none of these providers injects members.
      Collections.addAll(getBindings, dependencies);
    }

    @SuppressWarnings("unchecked")
    <D> D dep(int i) {
      // Unchecked cast: the type argument at the call site must match the key at index i, or a
      // ClassCastException appears where the value is used.
      return (D) dependencies[i].get();
    }
  }
}
