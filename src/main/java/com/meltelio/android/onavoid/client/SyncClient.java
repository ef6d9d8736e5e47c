/*
 * Runs a plugin-driven sync round trip. sync sends the stored token together with query and
 * form-body parameters merged from every registered plugin, then hands each plugin its own section
 * of the JSON reply. The returned token is stored only after all plugins have processed their
 * payloads. Plugins take part only if registered with setPlugins before sync; the repository keeps
 * the token between calls, and resetState sets it back to zero.
 */
package com.meltelio.android.onavoid.client;

import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import com.meltelio.android.common.client.SyncClientInterface;
import com.meltelio.android.common.client.SyncClientPlugin;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.onavoid.storage.repository.interfaces.SyncClientRepositoryInterface;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class SyncClient implements SyncClientInterface {
    
    private final SyncClientRepositoryInterface repository;
    private final Provider<WebApiClient> webApiClient;
    /**
     * Starts as an empty array so that sync works, with no plugin data, before setPlugins is
     * called; its order decides which plugin wins a parameter conflict.
     */
    private SyncClientPlugin[] plugins;
        
    @Inject
    public SyncClient(final SyncClientRepositoryInterface repository,
                      final Provider<WebApiClient> webApiClient) {
        this.plugins = new SyncClientPlugin[0];
        this.repository = repository;
        this.webApiClient = webApiClient;
    }
        
    public void setPlugins(final SyncClientPlugin... plugins) {
        // Stores the varargs array itself, so the caller's array and this field are the same
        // object.
        this.plugins = plugins;
    }
    
    @Override
    public boolean sync() {
        // Built outside the try, so an exception from a plugin's getBodyParameters escapes sync
        // instead of making it return false.
        String requestBodyParameters = getRequestBodyParameters();
        try {
            Logger.i("Sending sync request...");
            final byte[] response = webApiClient.get().appendAppAction("sync")
                    .appendQuery("token", Long.toString(repository.getLastSyncTime()))
                    .appendQuery("android", "true")
                    .appendQueryParameters(getPluginQueryParameters())
                    .appendPid()
                    .appendLocale()
                    .setFormUrlEncodedBody(requestBodyParameters)
                    .doBlocking("POST");
            JSONObject jsonResponse;
            try {
                // Decoded as UTF-8, so multibyte text arrives as whole characters.
                jsonResponse = new JSONObject(new String(response, "UTF-8"));
            } catch (JSONException e) {
                Logger.w("Got malformed JSON response!");
                // Latin-1 maps every byte to one character, so any byte sequence can be logged.
                Logger.w(new String(response, "latin1"));
                return false;
            }
            Logger.i("Got response: " + jsonResponse.toString().length() + " bytes.");
            // Both keys are required: status decides success, and token becomes the next request's
            // token.
            if (!jsonResponse.has("status") || !jsonResponse.has("token")) {
                Logger.w("Got malformed response!");
                return false;
            }
            if (jsonResponse.getInt("status") != 1) {
                Logger.w("Request failed!");
                return false;
            }
            for (SyncClientPlugin plugin : plugins) {
                String pluginName = plugin.getName();
                // org.json's isNull is true both for an explicit null and for a missing key, so
                // plugins absent from the reply are skipped.
                if (jsonResponse.isNull(pluginName)) {
                    Logger.i("Null payload for plugin " + pluginName);
                    continue;
                }
                String pluginJsonString = jsonResponse.optString(pluginName);
                if (pluginJsonString.length() > 0) {
                    Logger.i("Got " + pluginJsonString.length() + " bytes for plugin " + pluginName);
                    // If a plugin throws here, the outer catch returns false before the token is
                    // updated, and the next sync resends the old token.
                    plugin.onSync(pluginJsonString);
                    Logger.i("Done syncing plugin " + pluginName);
                } else {
                    Logger.w("No payload for plugin " + pluginName);
                    continue;
                }
            }
            long newToken = jsonResponse.getLong("token");
            Logger.i("Updating token (" + newToken + ")");
            // Advancing the token last means it moves only when every plugin has synced without an
            // exception.
            repository.setLastSyncTime(newToken);
            return true;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }
    
    public void resetState() {
        // The next sync then sends token=0.
        repository.setLastSyncTime(0);
    }
    
    /**
     * Merges query parameters in plugin order, and the first plugin to define a key keeps it: A
     * {"x":"1"} followed by B {"x":"2"} sends x=1 and logs a conflict.
     */
    private Map<String, String> getPluginQueryParameters() {
        Map<String, String> allParameters = new HashMap<String, String>();
        for (SyncClientPlugin plugin : plugins) {
            Map<String, String> pluginParameters = plugin.getParameters();
            for (String param : pluginParameters.keySet()) {
                if (allParameters.containsKey(param)) {
                    Logger.w("parameter conflict: " + param);
                    continue;
                }
                allParameters.put(param, pluginParameters.get(param));
            }
        }
        return allParameters;
    }
        
    private String getRequestBodyParameters() {
        // Uses the same first-wins merge, but a plugin may return null to add nothing, and values
        // may be any object, written through toString. For example, {"a":"x y","b":null} becomes
        // a=x+y&b=null in HashMap iteration order; no escaping beyond the space replacement is
        // done.
        Map<String, Object> allParameters = Maps.newHashMap();
        for (SyncClientPlugin plugin : plugins) {
            Map<String, ?> pluginParameters = plugin.getBodyParameters();
            if (pluginParameters == null) {
                continue;
            }
            for (String param : pluginParameters.keySet()) {
                if (allParameters.containsKey(param)) {
                    Logger.w("parameter conflict: " + param);
                    continue;
                }
                allParameters.put(param, pluginParameters.get(param));
            }
        }
        // Send explicit "null" rather than bad parameters in the case that we have null values
        return Joiner.on('&').withKeyValueSeparator("=").useForNull("null").join(allParameters).replace(" ", "+");
    }
}
