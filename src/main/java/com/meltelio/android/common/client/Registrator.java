/*
 * Registers a device with the web API and returns the server's JSON reply when it reports success.
 * registerDevice gets a WebApiClient from the injected provider and adds the "register" Android
 * action and a set of device, carrier, time zone, installer and ad-tracking query parameters. It
 * then posts the device specs as a JSON body and blocks for the reply. parseResponse stores any
 * override URL from the reply in the shared settings and accepts only a status of 1. Subclasses
 * can change the path and the query through the two protected hooks.
 */
package com.meltelio.android.common.client;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.AndroidSpecs;
import com.meltelio.android.common.utils.GooglePlayServicesUtils;
import com.meltelio.android.common.utils.InstallUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MobileUtilsImpl;
import com.meltelio.android.common.utils.AndroidUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.json.JSONObject;

public class Registrator {

    /**
     * Sent twice as the string "2": once as "type" and once as "registration_version".
     */
    public static final int REGISTRATION_VERSION = 2;
    protected final Context context;
    protected final Provider<WebApiClient> webApiClientProvider;
    protected final GooglePlayServicesUtils googlePlayServicesUtils;
    protected final CommonSettings settings;

    @Inject public Registrator(Context context, Provider<WebApiClient> webApiClientProvider,
                               GooglePlayServicesUtils googlePlayServicesUtils, CommonSettings settings) {
        this.context = context;
        this.webApiClientProvider = webApiClientProvider;
        this.googlePlayServicesUtils = googlePlayServicesUtils;
        this.settings = settings;
    }

    /**
     * Blocks the calling thread until the POST finishes. Transport failures and non-200 replies
     * surface as the IOException from doBlocking, and malformed replies surface as a
     * JSONException. A reply without status 1 gives absent.
     */
    public Optional<JSONObject> registerDevice(AndroidSpecs deviceSpecs, ClientIdentity clientIdentity) throws Exception {
        WebApiClient client = getWebApiClient(clientIdentity);
        client.setJsonBody(ImmutableMap.<String, Object>of("device_specs",deviceSpecs.specs));
        byte[] response = client.doBlocking("POST");
        return parseResponse(response);
    }

    /**
     * The path is appended first and the query parameters after it, each through a hook that
     * subclasses may override.
     */
    private WebApiClient getWebApiClient(ClientIdentity clientIdentity) {
        WebApiClient webApiClient = webApiClientProvider.get();
        webApiClient = appendWebApiClientPath(webApiClient);
        return appendWebApiClientQueryParams(webApiClient, clientIdentity);
    }

    protected WebApiClient appendWebApiClientPath(WebApiClient webApiClient) {
        return webApiClient.appendAndroidAction("register");
    }

    protected WebApiClient appendWebApiClientQueryParams(WebApiClient webApiClient, ClientIdentity clientIdentity) {
        MobileUtilsImpl mobileUtils = new MobileUtilsImpl(context);
        // Only the advertising id is optional; every other parameter below is appended on each
        // call.
        Optional<String> advertisingId = googlePlayServicesUtils.getAdvertisingId();
        if (advertisingId.isPresent()) {
            webApiClient.appendQuery("advertising_id", advertisingId.get());
        }
        // The offset is the zone's standard offset at the current instant, ignoring daylight
        // saving. For a zone at UTC+1 it is sent as "3600000".
        return webApiClient.appendQuery("type", String.valueOf(REGISTRATION_VERSION))
                .appendQuery("skip", "1")
                .appendQuery("pid", clientIdentity.publicId)
                .appendQuery("secret", clientIdentity.secret)
                .appendQuery("udid", AndroidUtils.getTelephonyDeviceId(context))
                .appendQuery("android_id", AndroidUtils.getAndroidId(context))
                .appendQuery("carrier_name", mobileUtils.getCarrierName())
                .appendQuery("carrier_id", mobileUtils.getCarrierId())
                .appendQuery("carrier_country", mobileUtils.getCarrierCountry())
                .appendQuery("registration_version", Integer.toString(REGISTRATION_VERSION))
                .appendQuery("timezone_name", DateTimeZone.getDefault().getID())
                .appendQuery("timezone_standard_offset_millis", new Integer(DateTimeZone.getDefault().getStandardOffset(Instant.now().getMillis())).toString())
                .appendQuery("installer", InstallUtils.getInstallerName(context))
                .appendQuery("ad_tracking_disabled", googlePlayServicesUtils.getIsLimitAdTrackingEnabledString());
    }

    private Optional<JSONObject> parseResponse(byte[] response) throws Exception {
        // Latin-1 maps each byte to exactly one char, so any multi-byte UTF-8 text in the reply
        // arrives as several separate characters.
        JSONObject responseJson = new JSONObject(new String(response, "latin1"));
        Logger.i("responseJson=" + responseJson);
        // This check runs before the status check, so the override URL is stored even when the
        // request counts as failed.
        if (responseJson.has("marauder_override_url")) {
            settings.marauderOverrideURL().set(responseJson.getString("marauder_override_url"));
        }
        // A missing status, or any value other than 1, falls through to the failure path.
        if (responseJson.has("status") && responseJson.getInt("status") == 1) {
            return Optional.of(responseJson);
        }
        Logger.w("Request failed");
        return Optional.absent();
    }

    public static Optional<String> getFriendlyNameFromResponseJson(JSONObject responseJson) {
        // optString returns an empty string for a missing key, so a missing name and an empty name
        // both give absent.
        String friendlyName = responseJson.optString("friendly_name");
        return friendlyName.isEmpty() ? Optional.<String>absent() : Optional.of(friendlyName);
    }
}
