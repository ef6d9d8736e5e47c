package com.meltelio.android.onavoid.client;

import android.content.Context;

import com.google.common.base.Optional;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.client.SyncClientInterface;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.service.experiment.ExperimentFactory;
import com.meltelio.android.common.service.experiment.ExperimentStorage;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.repository.interfaces.FacebookRepositoryInterface;
import com.meltelio.android.common.utils.MarauderConst;
import com.meltelio.android.onavoid.client.plugins.CommunityInfoPlugin;
import com.meltelio.android.onavoid.client.plugins.DataPlansPlugin;
import com.meltelio.android.onavoid.client.plugins.SuggestedDataPlanPlugin;
import com.meltelio.android.onavoid.service.experiment.CountExperimentFactory;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.squareup.otto.Bus;

/**
 * The bindings of the server jobs: the web API client, the experiments and the sync client with
 * its plugins.
 */
public class ClientModule {

    /**
     * Each call builds a new client; nothing here shares one between callers.
     */
    WebApiClient provideWebApiClient(Context context) {
        return new WebApiClient(context);
    }

    WebApiClient.Factory provideWebApiClientFactory(Context context) {
        return new WebApiClient.Factory(context);
    }

    /**
     * Taken from AppConsts rather than built here, so it matches what AppConsts holds.
     */
    MarauderConst provideMarauderConst(AppConsts appConsts) {
        return appConsts.getMarauderConsts();
    }

    /**
     * This app has no Facebook login: its events carry no Facebook id.
     */
    FacebookRepositoryInterface provideFacebookRepository() {
        // Returns absent on every call and stores nothing.
        return new FacebookRepositoryInterface() {
            @Override
            public Optional<String> getFbId() {
                return Optional.absent();
            }
        };
    }

    /**
     * ExperimentStorage below is handed the factory bound here.
     */
    ExperimentFactory provideExperimentFactory() {
        return new CountExperimentFactory();
    }

    ExperimentStorage provideExperimentStorage(CommonSettings settings, Bus bus, ExperimentFactory experimentFactory) {
        return ExperimentStorage.create(settings, bus, experimentFactory);
    }

    /**
     * The three plugins are set on the injected SyncClient before it is returned, so whoever asks
     * for the interface gets them already attached; all three read the one SystemRepository.
     */
    SyncClientInterface provideSyncClient(SyncClient syncClient, SystemRepository repository) {
        syncClient.setPlugins(new CommunityInfoPlugin(repository),
                new DataPlansPlugin(repository),
                new SuggestedDataPlanPlugin(repository));
        return syncClient;
    }
}
