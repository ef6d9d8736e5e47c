package com.meltelio.android.onavoid.client;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.meltelio.android.onavoid.client.CachedServerApis}.
 */
public final class CachedServerApis$$InjectAdapter extends Binding<CachedServerApis> implements Provider<CachedServerApis> {
  /**
   * Filled by attach before get is ever called; get would fail with a null binding otherwise.
   */
  private Binding<ServerApis> serverApis;

  public CachedServerApis$$InjectAdapter() {
    super("com.meltelio.android.onavoid.client.CachedServerApis", "members/com.meltelio.android.onavoid.client.CachedServerApis", false, CachedServerApis.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Resolves the ServerApis binding through the linker under its fully qualified type key.
    serverApis = (Binding<ServerApis>) linker.requestBinding("com.meltelio.android.onavoid.client.ServerApis", CachedServerApis.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reported so the graph can check the constructor dependency for cycles.
    getBindings.add(serverApis);
  }

  @Override
  public CachedServerApis get() {
    // Builds a new instance on each call; shared state lives only in the static caches.
    CachedServerApis result = new CachedServerApis(serverApis.get());
    return result;
  }

}
