/*
 * Adapts MarauderUploader to this app's networking: form-encoded POSTs go through a
 * GenericServerclient built for the target URL, and the endpoint can be replaced by a stored
 * override setting. The app id and login secret from MarauderConst are handed to the supertype at
 * construction.
 */
package com.meltelio.android.common.client;

import android.net.Uri;

import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.MarauderConst;
import com.meltelio.marauder.MarauderUploader;
import com.meltelio.storage.settings.Options;

import java.io.IOException;
import java.util.SortedMap;

import javax.inject.Inject;

public class MeltelioMarauderUploader extends MarauderUploader {

    private final GenericServerclient.Factory genericServerClientFactory;
    @Inject
    public MeltelioMarauderUploader(MarauderConst consts, GenericServerclient.Factory genericServerClientFactory) {
        super(consts.appId, consts.loginSecret);

        this.genericServerClientFactory = genericServerClientFactory;
    }

    @Override
    protected byte[] postFormEncodedApiCallAndReturnBody(String urlString, SortedMap<String, String> params)
            throws IOException {
        // Sends params as a form-urlencoded body in a blocking POST and returns the raw response
        // bytes; the SortedMap supplies the fields in key order.
        return genericServerClientFactory.create(Uri.parse(urlString))
                .setFormUrlEncodedBody(params)
                .doBlocking("POST");

    }

    @Inject
    CommonSettings commonSettings;

    @Override
    protected String getEndpointURL() {
        Options.Option<String> marauderOverride = commonSettings.marauderOverrideURL();
        // When the override setting holds a value, that URL replaces the default endpoint;
        // otherwise the supertype's URL is used.
        return marauderOverride.get().isPresent() ? marauderOverride.get().get() : super.getEndpointURL();
    }
}
