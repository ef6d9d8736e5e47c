/*
 * A background IntentService that refreshes experiments from the web API on each intent and then
 * runs them. It first prunes stored experiments to those the descriptor provider still knows. It
 * then fetches the list for the trigger named in the intent, stores the QEExperiment ones through
 * ExperimentStorage, and calls handle() on every fetched experiment. Collaborators are injected in
 * onCreate, which must run before any intent is handled. Fetch failures yield an empty list
 * instead of propagating, and a failure in one handle() is reported without stopping the rest.
 */
package com.meltelio.android.common.service.experiment;

import android.app.IntentService;
import android.content.Intent;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.ErrorHelper;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.service.experiment.ExperimentFactory.ExperimentDescriptor;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.common.utils.Logger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.EnumSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

public abstract class ExperimentIntentServiceBase extends IntentService {
    /**
     * The reason for a fetch, sent by constant name as the request_trigger query value.
     */
    public enum RequestTrigger {
        periodic,
        user_action,
        register_completed,
        app_upgraded
    }

    @Inject Provider<WebApiClient> webApiClient;
    @Inject RegistrationRepositoryInterface systemRepository;
    @Inject ErrorHelper errorHelper;
    @Inject ExperimentFactory experimentFactory;
    @Inject ExperimentStorage experimentStorage;
    @Inject Eventer eventer;
    @Inject CommonSettings commonSettings;

    public ExperimentIntentServiceBase() {
        // IntentService uses this name for its worker thread.
        super(ExperimentIntentServiceBase.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the @Inject fields above, which onHandleIntent dereferences without null checks.
        DaggerInjector.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d("Getting experiment parameters");

        // Clear old experiments
        experimentStorage.removeAllExperimentsExcept(experimentFactory.experimentDescriptorProvider.getExperimentDescriptors());

        RequestTrigger requestTrigger = getRequestTrigger(intent);
        List<? extends Experiment> experiments;
        try {
            experiments = getExperiments(requestTrigger);
        } catch (Exception e) {
            errorHelper.uploadInPublicReleases(e);
            return;
        }
        // Only QEExperiment instances are persisted; other experiments are still handled below but
        // never stored.
        experimentStorage.putExperiments(Iterables.filter(experiments, QEExperiment.class));

        for (Experiment experiment : experiments) {
            try {
                // Each handle() is isolated, so one failing experiment does not stop the others.
                experiment.handle();
            } catch (Exception e) {
                errorHelper.uploadInPublicReleases(e);
            }
        }
    }

    private RequestTrigger getRequestTrigger(Intent intent) {
        // A missing extra means a periodic run. A present value must match a constant name
        // exactly, or valueOf throws IllegalArgumentException, which onHandleIntent does not
        // catch.
        if ((!intent.hasExtra("request_trigger"))) {
            return RequestTrigger.periodic;
        }
        else {
            return RequestTrigger.valueOf(intent.getStringExtra("request_trigger"));
        }
    }

    private List<? extends Experiment> getExperiments(RequestTrigger requestTrigger) {
        try {
            // An unregistered identity gets an empty list without any network call.
            if (!systemRepository.isIdentityRegistered()) {
              Logger.d("No registered identity, don't fetch experiments");
              return Lists.newArrayList();
            }

            // This is a blocking GET on the worker thread. The walltime offset is the default
            // zone's current offset in milliseconds, such as 7200000 at UTC+2, and is_new_user is
            // the negation of hasUpgraded().
            byte[] nextCacheableInBytes = webApiClient.get().appendPath("android")
                    .appendPath("experiments")
                    .appendPid()
                    .appendQuery("request_trigger", requestTrigger.toString())
                    .appendLocale()
                    .appendOperatorCodes()
                    .appendQuery("timezone", DateTimeZone.getDefault().getID())
                    .appendQuery("timezone_walltime_offset_millis", Integer.valueOf(DateTimeZone.getDefault().getOffset(Instant.now().getMillis())).toString())
                    .appendQueryArray("experiments", getQEExperimentNames())
                    .appendQuery("is_new_user", String.valueOf(!commonSettings.hasUpgraded().get()))
                    .doBlocking("GET");
            // The server sends the JSON body encoded as UTF-8.
            return experimentFactory.fromJson(new String(nextCacheableInBytes, "UTF-8"));
        } catch (UnknownHostException e) {
            // Only logged, unlike the other failures below, which are also uploaded.
            Logger.e(e);   // Ignoring no Internet connectivity
        } catch (IOException e) {
            Logger.e(e, "Error accessing experiments API");
            errorHelper.uploadInPublicReleases(e);
        } catch (Exception e) {
            errorHelper.uploadInPublicReleases(e);
        }
        return Lists.newArrayList();  // If there was an error, return an empty experiment list
    }


    /**
     * Names come from each descriptor's toString() rather than getExperimentName(), so the query
     * lists whatever toString returns.
     */
    private List<String> getQEExperimentNames() {
        EnumSet<? extends ExperimentDescriptor> experimentDescriptors = experimentFactory.experimentDescriptorProvider.getExperimentDescriptors();
        List<String> experimentNames = Lists.newArrayList();
        for (ExperimentDescriptor experimentDescriptor : experimentDescriptors) {
            experimentNames.add(experimentDescriptor.toString());
        }
        return experimentNames;
    }
}
