package com.meltelio.android.common.client;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.common.base.Strings;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.storage.CommonSettings;

import java.util.Locale;

/**
 * Client of the app's web API. Requests go to the address in the webApiOverrideURL setting, or to
 * DEFAULT_ROOT_URL when it is unset; app actions live under the app's API name
 * ("count/sync"), Android actions under "android" ("android/register").
 */
public class WebApiClient extends ServerClient<WebApiClient> {
    /**
     * The reserved .example domain never resolves: a run points the setting at its server.
     */
    public static final String DEFAULT_ROOT_URL = "https://api.appmaker.example/";

    private final Context context;

    public WebApiClient(Context context) {
        // The setting is read once per client, so a change applies only to clients created after
        // it.
        this(context, Uri.parse(CommonSettings.getInstance().webApiOverrideURL().get().or(DEFAULT_ROOT_URL)));
    }

    private WebApiClient(Context context, Uri uri) {
        super(uri);
        this.context = context;
    }

    /**
     * Lets the chained methods of ServerClient return a WebApiClient.
     */
    @Override
    protected WebApiClient self() {
        return this;
    }

    public WebApiClient appendAppAction(String action) {
        return appendPath(AppConsts.getInstance().getAppNameForApi()).appendPath(action);
    }

    public WebApiClient appendAndroidAction(String action) {
        return appendPath("android").appendPath(action);
    }

    public WebApiClient appendPid() {
        // Sends only the public id, for calls that don't need the secret (see
        // appendIdentityParameters).
        return appendQuery("pid", CommonSettings.getInstance().identity().get().publicId);
    }

    /**
     * The public id and the secret, for the calls the server authenticates.
     */
    public WebApiClient appendIdentityParameters() {
        ClientIdentity identity = CommonSettings.getInstance().identity().get();
        return appendQuery("pid", identity.publicId).appendQuery("secret", identity.secret);
    }

    public WebApiClient appendLocale() {
        return appendQuery("locale", Locale.getDefault().toString());
    }

    /**
     * The SIM's mobile country and network codes, e.g. operator "310260" gives mcc 310, mnc 260.
     */
    public WebApiClient appendOperatorCodes() {
        // With no SIM operator the string is empty, so mcc and mnc are both empty.
        String operator = Strings.nullToEmpty(
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
        // A 3-character operator gives its mcc and an empty mnc. Anything shorter leaves both
        // empty.
        return appendQuery("mcc", operator.length() >= 3 ? operator.substring(0, 3) : "")
                .appendQuery("mnc", operator.length() > 3 ? operator.substring(3) : "");
    }

    /**
     * Builds clients for a full address given at run time, such as an upload URL the server sent.
     */
    public static class Factory {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        /**
         * Uses the given address as is and ignores the webApiOverrideURL setting.
         */
        public WebApiClient create(Uri uri) {
            return new WebApiClient(context, uri);
        }
    }
}
