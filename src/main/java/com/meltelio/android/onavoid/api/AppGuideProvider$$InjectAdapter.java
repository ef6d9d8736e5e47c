/*
 * Lets the Dagger linker build AppGuideProvider. attach looks up the three constructor
 * dependencies by their class-name keys, getDependencies reports them so the graph can be checked
 * and linked, and get calls the constructor with their current instances. attach must run before
 * get, because the binding fields stay null until then.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.client.CachedServerApis;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link AppGuideProvider}.
 */
public final class AppGuideProvider$$InjectAdapter extends Binding<AppGuideProvider>
        implements Provider<AppGuideProvider> {
    private Binding<SystemRepository> systemRepository;
    private Binding<DataPlanStatusProvider> dataPlanStatusProvider;
    private Binding<CachedServerApis> serverApis;

    public AppGuideProvider$$InjectAdapter() {
        // The first key provides the type and the second is its members-injection key. false is
        // the singleton flag, and the class is recorded as what requires the binding.
        super("com.meltelio.android.onavoid.api.AppGuideProvider", "members/com.meltelio.android.onavoid.api.AppGuideProvider", false,
                AppGuideProvider.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        systemRepository = (Binding<SystemRepository>) linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository",
                AppGuideProvider.class, getClass().getClassLoader());
        dataPlanStatusProvider = (Binding<DataPlanStatusProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider",
                AppGuideProvider.class, getClass().getClassLoader());
        serverApis = (Binding<CachedServerApis>) linker.requestBinding("com.meltelio.android.onavoid.client.CachedServerApis",
                AppGuideProvider.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(systemRepository);
        getBindings.add(dataPlanStatusProvider);
        getBindings.add(serverApis);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppGuideProvider get() {
        // Each call builds a new AppGuideProvider from whatever the three dependency bindings
        // return.
        AppGuideProvider result = new AppGuideProvider(systemRepository.get(), dataPlanStatusProvider.get(), serverApis.get());
        return result;
    }
}
