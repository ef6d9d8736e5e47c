package com.meltelio.android.onavoid.client;

import android.content.Context;

import com.google.common.base.Optional;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.client.Registrator;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.AndroidSpecs;
import com.meltelio.android.common.utils.GooglePlayServicesUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import org.json.JSONObject;

/**
 * Adds a count-device registration entry point on top of the shared registration logic.
 */
public class CountRegistrator extends Registrator {

	@Inject
	public CountRegistrator(Context context,
							Provider<WebApiClient> webApiClientProxyProvider,
                            GooglePlayServicesUtils googlePlayServicesUtils) {
		super(context, webApiClientProxyProvider, googlePlayServicesUtils, CommonSettings.getInstance());
	}

	/**
	 * Registers through the inherited request and parses the JSON reply; absent when the reply is
	 * absent. Any exception from registering propagates to the caller. A device without an
	 * identity offers a new random one.
	 */
	public Optional<ClientIdentity> registerCountDevice(final AndroidSpecs deviceSpecs, final Optional<ClientIdentity> existingClientIdentity) throws Exception {
		Optional<JSONObject> jsonResult = registerDevice(deviceSpecs, existingClientIdentity.or(ClientIdentity.getRandom()));
		return parseClientIdentity(jsonResult);
	}

	/**
	 * The identity the server registered ("pid" and "secret"), and its friendly name for the
	 * device when it sends one.
	 */
	private Optional<ClientIdentity> parseClientIdentity(Optional<JSONObject> jsonResult) {
		if (!jsonResult.isPresent() || !jsonResult.get().has("pid") || !jsonResult.get().has("secret")) {
			return Optional.absent();
		}
		Optional<String> friendlyName = getFriendlyNameFromResponseJson(jsonResult.get());
		if (friendlyName.isPresent()) {
			settings.friendlyName().set(friendlyName.get());
		}
		return Optional.of(new ClientIdentity(jsonResult.get().optString("pid"), jsonResult.get().optString("secret")));
	}
}
