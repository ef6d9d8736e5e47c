/*
 * Creates PredictionTextProvider instances for the Dagger 1 object graph. The linker first calls
 * attach, which looks up a binding for each of the six constructor arguments by its type name.
 * getDependencies then reports those bindings, and get builds the object from their current
 * values. Because get reads the fields that attach fills, attach must run before get, or the
 * bindings are still null.
 */
package com.meltelio.android.onavoid.api;

import android.content.Context;

import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code com.meltelio.android.onavoid.api.PredictionTextProvider} * and its
 * dependencies.
 */
public final class PredictionTextProvider$$InjectAdapter extends Binding<PredictionTextProvider>
        implements Provider<PredictionTextProvider> {
    /**
     * One binding per constructor argument, each filled by attach and read by get in the same
     * order as the constructor's parameters.
     */
    private Binding<DataPlanStatusProvider> dataPlanStatusProvider;
    private Binding<CycleDataProvider> cycleDataProvider;
    private Binding<AppGuideProvider> appGuideProvider;
    private Binding<Context> context;
    private Binding<SizeFormatter> sizeFormatter;
    private Binding<DataPlanProvider> dataPlanProvider;

    public PredictionTextProvider$$InjectAdapter() {
        // The arguments are the key under which the type is provided, its members-injection key, a
        // false singleton flag so no instance is cached here, and the class that requires it.
        super("com.meltelio.android.onavoid.api.PredictionTextProvider", "members/com.meltelio.android.onavoid.api.PredictionTextProvider", false, PredictionTextProvider.class);
    }

    /** {@inheritDoc} */
    @Override public void attach(Linker linker) {
        // Each lookup uses the fully qualified type name as the key and this adapter's class
        // loader, so a renamed or moved dependency type needs its key string changed too.
        dataPlanStatusProvider = (Binding<DataPlanStatusProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider", PredictionTextProvider.class, getClass().getClassLoader());
        cycleDataProvider = (Binding<CycleDataProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.CycleDataProvider", PredictionTextProvider.class, getClass().getClassLoader());
        appGuideProvider = (Binding<AppGuideProvider>) linker.requestBinding("com.meltelio.android.onavoid.api.AppGuideProvider", PredictionTextProvider.class, getClass().getClassLoader());
        context = (Binding<Context>) linker.requestBinding("android.content.Context", PredictionTextProvider.class, getClass().getClassLoader());
        sizeFormatter = (Binding<SizeFormatter>) linker.requestBinding("com.meltelio.android.common.utils.SizeFormatter", PredictionTextProvider.class, getClass().getClassLoader());
        dataPlanProvider = (Binding<DataPlanProvider>) linker.requestBinding("com.meltelio.android.onavoid.dataplan.DataPlanProvider", PredictionTextProvider.class, getClass().getClassLoader());
    }

    /** {@inheritDoc} */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes only into the get set, because all six are used as constructor
        // arguments and none are used for field injection.
        getBindings.add(dataPlanStatusProvider);
        getBindings.add(cycleDataProvider);
        getBindings.add(appGuideProvider);
        getBindings.add(context);
        getBindings.add(sizeFormatter);
        getBindings.add(dataPlanProvider);
    }

    /** {@inheritDoc} */
    @Override
    public PredictionTextProvider get() {
        // A new provider is built on every call, and each argument comes from its own binding's
        // get.
        PredictionTextProvider result = new PredictionTextProvider(dataPlanStatusProvider.get(), cycleDataProvider.get(), appGuideProvider.get(), context.get(), sizeFormatter.get(), dataPlanProvider.get());
        return result;
    }

}
