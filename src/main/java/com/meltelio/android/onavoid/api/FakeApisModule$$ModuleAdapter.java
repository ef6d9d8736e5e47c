/*
 * Dagger adapter for FakeApisModule that registers a single binding under the DataApis key, and
 * that binding answers each request by calling the module's provideDataApis.
 */
package com.meltelio.android.onavoid.api;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

public final class FakeApisModule$$ModuleAdapter extends ModuleAdapter<FakeApisModule> {
  private static final String[] INJECTS = new String[] {  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public FakeApisModule$$ModuleAdapter() {
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES,
          true, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("com.meltelio.android.onavoid.api.DataApis", new ProvideDataApisProvidesAdapter(module));
  }
  public static final class ProvideDataApisProvidesAdapter extends Binding<DataApis> implements Provider<DataApis> {
    private final FakeApisModule module;

    public ProvideDataApisProvidesAdapter(FakeApisModule module) {
      super("com.meltelio.android.onavoid.api.DataApis", null, false, "com.meltelio.android.onavoid.api.FakeApisModule.provideDataApis()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Nothing is cached here: each get calls provideDataApis, which builds a new FakeDataApis
     * every time.
     */
    @Override public DataApis get() {
      return module.provideDataApis();
    }
  }
}
