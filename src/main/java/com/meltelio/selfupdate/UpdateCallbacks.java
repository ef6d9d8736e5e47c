/*
 * Callbacks that a self-update reports to: download done, errors with details, and the download
 * title.
 */
package com.meltelio.selfupdate;

import java.util.Map;

public interface UpdateCallbacks {
    void updateHasDownloaded();
    void errorHasOccurred(String errorMessage, Map<String, ?> errorData);
    String getDownloadTitle();
}
