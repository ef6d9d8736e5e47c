package com.meltelio.android.common.storage;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.storage.settings.Options;
import com.meltelio.storage.settings.SimpleOption;
import com.meltelio.storage.settings.SimpleOptionFactory;

import java.util.Map;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

/**
 * The library's settings, one key each in the app's "settings" SharedPreferences. Options that
 * always answer fill in (and store) their default on the first read.
 */
@Singleton
public class CommonSettings {
    public static final String SETTINGS_FILE = "settings";

    private final Gson gson = new Gson();
    private final Options.AlwaysAvailableOption<ClientIdentity> identity;
    private final Options.AlwaysAvailableOption<Boolean> lowResourcesModeExperiment;
    private final Options.AlwaysAvailableOption<Boolean> hasUpgraded;
    private final Options.AlwaysAvailableOption<Boolean> rageShakeEnabled;
    private final Options.AlwaysAvailableOption<String> friendlyName;
    private final SimpleOption<String> acceptedTermsOfServiceIdentifier;
    private final SimpleOption<String> experimentsJson;
    private final SimpleOption<String> marauderOverrideURL;
    private final SimpleOption<String> webApiOverrideURL;
    private final SimpleOption<String> dynamicContentHtml;
    private final SimpleOption<DateTime> lastPingTime;

    @Inject
    public CommonSettings(final Context context) {
        // The factory gets one single-thread executor, so whatever work it hands there runs in
        // order.
        SimpleOptionFactory factory = new SimpleOptionFactory(
                context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE), Executors.newSingleThreadExecutor());

        lowResourcesModeExperiment = withDefault(factory.createBooleanOption("low_resources_mode_experiment"), false);
        hasUpgraded = withDefault(factory.createBooleanOption("has_upgraded"), false);
        rageShakeEnabled = withDefault(factory.createBooleanOption("rage_shake_enabled"), true);
        // Plain options: absent until set, with no default filled in.
        acceptedTermsOfServiceIdentifier = factory.createStringOption("accepted_terms_of_service_identifier");
        experimentsJson = factory.createStringOption("experiments_json");
        marauderOverrideURL = factory.createStringOption("marauder_override_url");
        webApiOverrideURL = factory.createStringOption("web_api_override_url");
        dynamicContentHtml = factory.createStringOption("dynamic_content_html");
        lastPingTime = factory.createDateTimeOption("last_ping_time");

        // The first identity is the one an older version of this app stored, else the one the
        // maker's other app holds, else a new random one.
        identity = new Options.SynchronizedAlwaysAvailableOptionWrapper<ClientIdentity>(new IdentityOption(
                factory.createStringOption("identity_public_id"), factory.createStringOption("identity_secret"))) {
            @Override
            protected ClientIdentity defaultValue() {
                // An identity from an older version wins, and hasUpgraded is set so it reads true
                // from then on.
                Optional<ClientIdentity> legacy = IdentityOption.getLegacyIdentityIfAvailable(context);
                if (legacy.isPresent()) {
                    hasUpgraded.set(true);
                    return legacy.get();
                }
                // or() takes an argument that is already built, so a random identity is made even
                // when the other app supplies one; it is then discarded.
                return IdentityOption.getIdentityFromOtherAppIfAvailable(context).or(ClientIdentity.getRandom());
            }
        };
        // Until the server names this device, it goes by its public id.
        friendlyName = new Options.SynchronizedAlwaysAvailableOptionWrapper<String>(factory.createStringOption("friendly_name")) {
            @Override
            protected String defaultValue() {
                // The default is stored on the first read, so a later identity change does not
                // change the friendly name.
                return identity.get().publicId;
            }
        };
    }

    /**
     * The graph's single instance, for code that is not injected.
     */
    public static CommonSettings getInstance() {
        return DaggerInjector.graph().get(CommonSettings.class);
    }

    /**
     * Wraps a plain option so get() never comes back empty; the default is the same object every
     * time.
     */
    private static <T> Options.AlwaysAvailableOption<T> withDefault(Options.Option<T> option, final T defaultValue) {
        return new Options.SynchronizedAlwaysAvailableOptionWrapper<T>(option) {
            @Override
            protected T defaultValue() {
                return defaultValue;
            }
        };
    }

    public Options.AlwaysAvailableOption<ClientIdentity> identity() {
        return identity;
    }

    public Options.AlwaysAvailableOption<Boolean> lowResourcesModeExperiment() {
        return lowResourcesModeExperiment;
    }

    /** Whether this install took over the identity of an older version of the app. */
    public Options.AlwaysAvailableOption<Boolean> hasUpgraded() {
        return hasUpgraded;
    }

    public boolean isRageShakeEnabled() {
        return rageShakeEnabled.get();
    }

    public Options.AlwaysAvailableOption<String> friendlyName() {
        return friendlyName;
    }

    public Options.ClearableOption<String> acceptedTermsOfServiceIdentifier() {
        return acceptedTermsOfServiceIdentifier;
    }

    public Options.Option<String> experimentsJson() {
        return experimentsJson;
    }

    public Options.Option<String> marauderOverrideURL() {
        return marauderOverrideURL;
    }

    /** The web API's root address, in place of WebApiClient's default. */
    public Options.Option<String> webApiOverrideURL() {
        return webApiOverrideURL;
    }

    public Options.Option<DateTime> lastPingTime() {
        return lastPingTime;
    }

    /** The content an experiment hands over for display, kept as JSON. */
    public Options.Option<Map<String, String>> dynamicContentHtml() {
        // Builds a new view on each call. Every get parses the stored JSON again; malformed JSON
        // makes get throw Gson's JsonSyntaxException.
        return new Options.Option<Map<String, String>>() {
            @Override
            public Optional<Map<String, String>> get() {
                Optional<String> json = dynamicContentHtml.get();
                return json.isPresent()
                        ? Optional.<Map<String, String>>of(gson.<Map<String, String>>fromJson(json.get(),
                                new TypeToken<Map<String, String>>() {}.getType()))
                        : Optional.<Map<String, String>>absent();
            }

            @Override
            public void set(Map<String, String> value) {
                // The whole map is stored as one JSON object string under dynamic_content_html.
                dynamicContentHtml.set(gson.toJson(value));
            }
        };
    }
}
