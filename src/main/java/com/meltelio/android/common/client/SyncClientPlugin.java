/*
 * Contract for a named sync plugin that supplies query and body parameters and handles the
 * response text.
 */
package com.meltelio.android.common.client;

import java.util.Map;

public interface SyncClientPlugin {
    void onSync(String response) throws Exception;
    Map<String, String> getParameters();
    Map<String, ?> getBodyParameters();
    String getName();
}
