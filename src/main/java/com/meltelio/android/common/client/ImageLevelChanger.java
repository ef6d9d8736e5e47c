/*
 * Asks the server to change the image level and reads back the level it reports. changeImageLevel
 * builds a blocking POST through a WebApiClient taken from the provider on each call and hands the
 * raw body to parseResponse, which turns every kind of failure into an IOException.
 */
package com.meltelio.android.common.client;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageLevelChanger {

    private final Provider<WebApiClient> webApiClient;

    @Inject
    public ImageLevelChanger(Provider<WebApiClient> webApiClient) {
        this.webApiClient = webApiClient;
    }

    /**
     * The result comes from the server reply, not from the argument: changeImageLevel(3) with a
     * reply of {"status":1,"new_level":3} returns 3, while {"status":0,"new_level":3} throws
     * "Request failed!".
     */
    public int changeImageLevel(int newImageLevel) throws IOException {
        byte[] responseData =
                webApiClient.get()
                        .appendAppAction("change_image_level")
                        .appendQuery("level", Integer.toString(newImageLevel))
                        .appendPid()
                        .doBlocking("POST");
        return parseResponse(responseData);
    }

    public int parseResponse(byte[] responseData) throws IOException {
        // Latin-1 maps every byte to exactly one char, so decoding cannot fail on arbitrary bytes.
        String jsonString = new String(responseData, "latin1");
        try {
            JSONObject jsonResponse = new JSONObject(jsonString);
            // Both keys are checked before status is read, so a reply missing either one gives
            // "Invalid response!" instead of a JSONException.
            if (!jsonResponse.has("status") || !jsonResponse.has("new_level")) {
                throw new IOException("Invalid response!");
            }
            if (jsonResponse.getInt("status") != 1) {
                throw new IOException("Request failed!");
            }
            return jsonResponse.getInt("new_level");
        } catch (JSONException e) {
            // A malformed body, or a status or new_level that is not an integer, ends up here with
            // this fixed message.
            throw new IOException("JSONException");
        }
    }
}
