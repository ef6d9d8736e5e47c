package com.meltelio.android.onavoid.client;

import android.app.IntentService;
import android.content.Intent;

import com.google.common.base.Optional;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.client.ConfigChangeUploaderService;
import com.meltelio.android.common.service.experiment.ExperimentIntentServiceBase.RequestTrigger;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.AndroidSpecs;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.service.experiment.CountExperimentIntentService;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import javax.inject.Inject;

/**
 * Registers the device's identity with the server until it is registered, and keeps the identity
 * the server answers with. Started when the app starts and by its alarm; does nothing once
 * registered.
 */
public class CountRegistrationService extends IntentService {
    /**
     * Filled in by DaggerInjector in onCreate; null until then.
     */
    @Inject CountRegistrator registrator;
    @Inject CommonSettings settings;
    @Inject SystemRepository repository;

    public CountRegistrationService() {
        super("CountRegistrationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before onHandleIntent, which IntentService calls on its worker thread after
        // onCreate and which uses the fields above.
        DaggerInjector.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents are handled one at a time, so starts queued behind a successful registration
        // return here.
        if (repository.isIdentityRegistered()) {
            return;
        }
        try {
            // The identity kept in settings is sent along with the device specs.
            Optional<ClientIdentity> identity = registrator.registerCountDevice(new AndroidSpecs(this),
                    Optional.of(settings.identity().get()));
            // Absent means nothing is stored; the next start or alarm tries again.
            if (identity.isPresent()) {
                Logger.ifmt("Registered, pid=%s", identity.get().publicId);
                // Settings take the server's identity before the repository is told.
                settings.identity().set(identity.get());
                repository.setRegisteredIdentity(identity.get());
                // What waited for a registered identity goes out now.
                CountExperimentIntentService.getExperimentsNow(this, RequestTrigger.register_completed);
                ConfigChangeUploaderService.attemptToUpload(this);
            }
        } catch (Exception e) {
            // Tried again at the next start or alarm.
            Logger.e(e, "Registration failed");
        }
    }
}
