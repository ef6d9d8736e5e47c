package com.meltelio.android.onavoid.traffic;

import android.content.Context;

import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Registers TrafficModule's providers and the entry points of traffic monitoring: BackgroundService,
 * and the traffic tables that are fetched with graph().get().
 */
public final class TrafficModule$$ModuleAdapter extends ModuleAdapter<TrafficModule> {
  /**
   * Each "members/" key lets the graph inject the fields of an instance of that class.
   * BackgroundService and the two tables are the entry points of this module.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.onavoid.service.BackgroundService",
      "members/com.meltelio.storage.table.traffic.SystemTrafficTable",
      "members/com.meltelio.storage.table.traffic.AppTrafficTable",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public TrafficModule$$ModuleAdapter() {
    // The flags are: not an override module, not complete, and a library. It is incomplete because
    // Context and DbRetryUtil have no binding here and must come from another module.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
    // The true flag makes the binding a singleton, so every injection in the graph shares one
    // SystemTrafficTable.
    map.put("com.meltelio.storage.table.traffic.SystemTrafficTable", new ProvidesAdapter<SystemTrafficTable>(
        "com.meltelio.storage.table.traffic.SystemTrafficTable", true, "provideSystemTrafficTable()",
        "android.content.Context", "com.meltelio.android.common.utils.DbRetryUtil") {
      @Override public SystemTrafficTable get() {
        // The dep() indexes follow the order of the keys passed above. Reordering either side
        // hands the wrong object to the cast.
        return module.provideSystemTrafficTable(this.<Context>dep(0), this.<DbRetryUtil>dep(1));
      }
    });
    map.put("com.meltelio.android.onavoid.traffic.SharedUidProcessStatsBundler", new ProvidesAdapter<SharedUidProcessStatsBundler>(
        "com.meltelio.android.onavoid.traffic.SharedUidProcessStatsBundler", true, "provideSharedUidProcessStatsBundler()",
        "android.content.Context") {
      @Override public SharedUidProcessStatsBundler get() {
        return module.provideSharedUidProcessStatsBundler(this.<Context>dep(0));
      }
    });
  }

  @Override protected TrafficModule newModule() {
    return new TrafficModule();
  }

  /**
   * One binding per provide method: its dependencies are requested by key when the graph links
   * it, and the graph keeps a singleton's first value.
   */
  private abstract class ProvidesAdapter<T> extends Binding<T> implements Provider<T> {
    private final String[] keys;
    private Binding<?>[] dependencies;

    ProvidesAdapter(String key, boolean singleton, String method, String... keys) {
      // The last argument is the requiredBy name that the linker reports when a dependency is
      // missing.
      super(key, null, singleton, "com.meltelio.android.onavoid.traffic.TrafficModule." + method);
      this.keys = keys;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // This runs before get(). Until then dependencies is null, and dep() would throw.
      dependencies = new Binding<?>[keys.length];
      for (int i = 0; i < keys.length; i++) {
        dependencies[i] = linker.requestBinding(keys[i], requiredBy, TrafficModule.class.getClassLoader());
      }
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      Collections.addAll(getBindings, dependencies);
    }

    @SuppressWarnings("unchecked")
    <D> D dep(int i) {
      // The cast is unchecked. The type the caller asks for must match the binding at index i.
      return (D) dependencies[i].get();
    }
  }
}
