/*
 * Android IntentService that fetches experiments from the web API and runs each one.
 * getExperimentsNow starts the service with a RequestTrigger extra, and onCreate injects the
 * client provider, the repository and the error helper. onHandleIntent reads the trigger,
 * downloads and parses the experiment list with a Gson instance that uses Experiment's
 * deserializer, then calls handle on each experiment. A failure in fetching or parsing yields an
 * empty list. A failure in one experiment is reported without stopping the rest.
 */
package com.meltelio.android.onavoid.service.experiment;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.ErrorHelper;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

public class ExperimentIntentService extends IntentService {


    /**
     * Registering the Experiment deserializer is what lets a List of Experiment parse into the
     * concrete subclasses that Experiment.create chooses.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Experiment.class, Experiment.getJsonDeserializor())
            .setPrettyPrinting()
            .create();

    private static final String EXTRA_REQUEST_TRIGGER = "request_trigger";

    public static void getExperimentsNow(Context context,
                                         RequestTrigger requestTrigger) {
        Intent intent = new Intent(context, ExperimentIntentService.class);
        // The trigger travels as its constant name, which getRequestTrigger turns back into the
        // enum with valueOf.
        intent.putExtra(EXTRA_REQUEST_TRIGGER, requestTrigger.toString());
        context.startService(intent);
    }

    @Inject Provider<WebApiClient> webApiClient;
    @Inject SystemRepository systemRepository;
    @Inject ErrorHelper errorHelper;

    public ExperimentIntentService() {
        super("ExperimentIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fields must be injected here because IntentService calls onHandleIntent only after
        // onCreate.
        DaggerInjector.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d("Getting experiment parameters");
        RequestTrigger requestTrigger = getRequestTrigger(intent);
        List<Experiment> experiments = getExperiments(requestTrigger);

        for (Experiment experiment : experiments) {
            try {
                experiment.handle();
            } catch (Exception e) {
                errorHelper.uploadInPublicReleases(e);
            }
        }
    }

    private RequestTrigger getRequestTrigger(Intent intent) {
        if (!intent.hasExtra(EXTRA_REQUEST_TRIGGER)) {
            // Intents without the extra are treated as periodic requests.
            return RequestTrigger.periodic;
        } else {
            return RequestTrigger.valueOf(intent.getStringExtra(EXTRA_REQUEST_TRIGGER));
        }
    }

    private List<Experiment> getExperiments(RequestTrigger requestTrigger) {
        try {
            // Without a registered identity, no request is sent and the caller gets an empty list.
            if (!systemRepository.isIdentityRegistered()) {
                Logger.d("No registered identity, don't fetch experiments");
                return Lists.newArrayList();
            }

            // Builds a blocking GET on android/experiments with appendPid, the trigger, the
            // locale, the default zone ID and that zone's current offset in milliseconds. For
            // example, a zone at UTC+2 sends 7200000.
            byte[] response = webApiClient.get().appendPath("android")
                    .appendPath("experiments")
                    .appendPid()
                    .appendQuery("request_trigger", requestTrigger.toString())
                    .appendLocale()
                    .appendQuery("timezone", DateTimeZone.getDefault().getID())
                    .appendQuery("timezone_walltime_offset_millis",
                            Integer.valueOf(DateTimeZone.getDefault().getOffset(Instant.now().getMillis()))
                                    .toString())
                    .doBlocking("GET");
            // The server sends the JSON body encoded as UTF-8.
            String responseJson = new String(response, "UTF-8");
            // The anonymous TypeToken subclass captures List<Experiment>, so Gson applies the
            // registered deserializer to each element. One bad element fails the whole parse, and
            // the catch below returns an empty list.
            return gson.fromJson(responseJson, new TypeToken<List<Experiment>>() {}.getType());
        } catch (UnknownHostException e) {
            // This catch must come before the one for its superclass IOException. An unresolvable
            // host is only logged, not uploaded.
            Logger.e(e);
        } catch (IOException e) {
            Logger.e(e, "Error accessing experiments API");
            errorHelper.uploadInPublicReleases(e);
        } catch (Exception e) {
            errorHelper.uploadInPublicReleases(e);
        }
        return Lists.newArrayList();
    }

    public enum RequestTrigger {
        periodic,
        /**
         * triggered by a user action
         */
        user_action,
        /**
         * registration just completed
         */
        register_completed,
    }
}
