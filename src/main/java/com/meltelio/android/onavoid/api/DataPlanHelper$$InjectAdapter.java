/*
 * Lets the linker construct DataPlanHelper. attach resolves the single DataPlanStatusProvider
 * binding by its class-name key, getDependencies reports it, and get passes its current instance
 * to the constructor. attach must have run first, or the field is still null.
 */
package com.meltelio.android.onavoid.api;

import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link DataPlanHelper}.
 */
public final class DataPlanHelper$$InjectAdapter extends Binding<DataPlanHelper> implements Provider<DataPlanHelper> {
    private Binding<DataPlanStatusProvider> dataPlanStatusProvider;

    public DataPlanHelper$$InjectAdapter() {
        super("com.meltelio.android.onavoid.api.DataPlanHelper", "members/com.meltelio.android.onavoid.api.DataPlanHelper",
                false, DataPlanHelper.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        dataPlanStatusProvider = (Binding<DataPlanStatusProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider",
                DataPlanHelper.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(dataPlanStatusProvider);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataPlanHelper get() {
        // With the singleton flag false, each get yields a separate helper. Those helpers may
        // share one status provider if that binding returns the same object.
        DataPlanHelper result = new DataPlanHelper(dataPlanStatusProvider.get());
        return result;
    }
}
