/*
 * Gives the linker a DataApis binding backed by RealDataApis. attach requests the five dependency
 * bindings by their class-name keys, getDependencies hands them to the graph, and get passes their
 * instances to the RealDataApis constructor. Code asking for the DataApis interface through this
 * binding therefore receives RealDataApis, not FakeDataApis.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.utils.AppProfileUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link DataApis}.
 */
public final class DataApis$$InjectAdapter extends Binding<DataApis> implements Provider<DataApis> {
    /**
     * Each binding field stays null until attach runs, so get must not be called before linking.
     */
    private Binding<OverviewDataProvider> overviewDataProvider;
    private Binding<CycleDataProvider> cycleDataProvider;
    private Binding<AppGuideProvider> appGuideProvider;
    private Binding<AppProfileUtils> appProfileUtils;
    private Binding<AppIconFetcher> appIconFetcher;

    public DataApis$$InjectAdapter() {
        // Keyed by the interface name. false is the singleton flag, and DataApis.class is recorded
        // as the requiring object.
        super("com.meltelio.android.onavoid.api.DataApis", "members/com.meltelio.android.onavoid.api.DataApis", false,
                DataApis.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        overviewDataProvider = (Binding<OverviewDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.OverviewDataProvider",
                DataApis.class, getClass().getClassLoader());
        cycleDataProvider = (Binding<CycleDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider",
                DataApis.class, getClass().getClassLoader());
        appGuideProvider = (Binding<AppGuideProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.AppGuideProvider",
                DataApis.class, getClass().getClassLoader());
        appProfileUtils = (Binding<AppProfileUtils>) linker.requestBinding("com.meltelio.android.onavoid.utils.AppProfileUtils",
                DataApis.class, getClass().getClassLoader());
        appIconFetcher = (Binding<AppIconFetcher>) linker.requestBinding("com.meltelio.android.onavoid.api.AppIconFetcher",
        DataApis.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only constructor dependencies are added; injectMembersBindings is left untouched.
        getBindings.add(overviewDataProvider);
        getBindings.add(cycleDataProvider);
        getBindings.add(appGuideProvider);
        getBindings.add(appProfileUtils);
        getBindings.add(appIconFetcher);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataApis get() {
        // Argument order follows the RealDataApis constructor, where appProfileUtils comes before
        // appIconFetcher. Swapping the two breaks compilation.
        DataApis result = new RealDataApis(overviewDataProvider.get(), cycleDataProvider.get(), appGuideProvider.get(), appProfileUtils.get(), appIconFetcher.get());
        return result;
    }
}
