/*
 * Lets Dagger's linker build DataPlanApis through its five-argument constructor. attach looks up a
 * binding for each constructor parameter by class-name key. getDependencies reports them all as
 * get-time dependencies, and get asks each binding for a value and calls the constructor. attach
 * must run before get, since the binding fields stay null until then.
 */
package com.meltelio.android.onavoid.api;

import android.content.Context;

import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DataPlanApis$$InjectAdapter extends Binding<DataPlanApis>
    implements Provider<DataPlanApis>
{

    public DataPlanApis$$InjectAdapter()
    {
        // The false argument declares the binding non-singleton; get itself builds a new
        // DataPlanApis on every call.
        super("com.meltelio.android.onavoid.api.DataPlanApis", "members/com.meltelio.android.onavoid.api.DataPlanApis", false, DataPlanApis.class);
    }

    @Override
    public void attach(Linker linker)
    {
        // Keys are fully qualified class names; DataPlanApis.class is passed as the type requiring
        // each binding, and this class's loader is used to find it.
        context = (Binding<Context>)linker.requestBinding("android.content.Context", DataPlanApis.class, getClass().getClassLoader());
        repository = (Binding<SystemRepository>)linker.requestBinding("com.meltelio.android.onavoid.storage.repository.SystemRepository", DataPlanApis.class, getClass().getClassLoader());
        bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", DataPlanApis.class, getClass().getClassLoader());
        countSettings = (Binding<CountSettings>)linker.requestBinding("com.meltelio.android.onavoid.storage.database.CountSettings", DataPlanApis.class, getClass().getClassLoader());
        dataPlanProvider = (Binding<DataPlanProvider>)linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanProvider", DataPlanApis.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // All five bindings are constructor dependencies, so they go into getBindings and none
        // into injectMembersBindings.
        getBindings.add(context);
        getBindings.add(repository);
        getBindings.add(bus);
        getBindings.add(countSettings);
        getBindings.add(dataPlanProvider);
    }

    @Override
    public DataPlanApis get()
    {
        // Arguments must follow the constructor's order: Context, SystemRepository, Bus,
        // CountSettings, DataPlanProvider.
        DataPlanApis dataplanapis = new DataPlanApis(context.get(), repository.get(), bus.get(), countSettings.get(), dataPlanProvider.get());
        return dataplanapis;
    }

    private Binding<Bus> bus;
    private Binding<Context> context;
    private Binding<CountSettings> countSettings;
    private Binding<DataPlanProvider> dataPlanProvider;
    private Binding<SystemRepository> repository;
}
