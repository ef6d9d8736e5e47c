package com.meltelio.android.onavoid.service.experiment;

import android.content.Context;
import android.content.Intent;

import com.meltelio.android.common.service.experiment.ExperimentIntentServiceBase;

/**
 * Fetches and handles this app's experiments; started by its alarm and when registration
 * completes.
 */
public class CountExperimentIntentService extends ExperimentIntentServiceBase {

    public static void getExperimentsNow(Context context, RequestTrigger requestTrigger) {
        // The trigger is carried as its toString() under request_trigger, so changing that string
        // changes what the service receives.
        context.startService(new Intent(context, CountExperimentIntentService.class)
                .putExtra("request_trigger", requestTrigger.toString()));
    }
}
