package com.meltelio.android.onavoid.api;

import android.content.Context;

import com.meltelio.android.onavoid.profile.AppProfileProvider;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.squareup.otto.Bus;

/**
 * The real app's bindings of data plans and cycle data: DataApis is RealDataApis, the app's
 * settings and repository, and the providers that follow the Bus, made once and registered on it.
 */
public class ApisModule {

    /**
     * Every request for DataApis gets RealDataApis, so changing the implementation means changing
     * only this binding.
     */
    DataApis provideDataApis(RealDataApis realDataApis) {
        return realDataApis;
    }

    /**
     * Builds a new CountSettings from the context each time this is called.
     */
    CountSettings provideCountSettings(Context context) {
        return new CountSettings(context);
    }

    /**
     * Also bound to each repository interface it implements.
     */
    SystemRepository provideSystemRepository(Context context) {
        return SystemRepository.getInstance(context);
    }

    /**
     * Hands back the shared instance from getInstance instead of building one.
     */
    AppProfileProvider provideAppProfileProvider(Context context) {
        return AppProfileProvider.getInstance(context);
    }

    /**
     * Registered once, so its @Subscribe methods hear the events posted on the Bus.
     */
    <T> T provideSubscriber(T subscriber, Bus bus) {
        bus.register(subscriber);
        return subscriber;
    }
}
