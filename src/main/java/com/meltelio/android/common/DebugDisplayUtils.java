/*
 * Shows debug information in alert dialogs: either the client's public id, or every stored
 * experiment listed one per line. Both methods build their text and pass it with a title to
 * display, which shows a plain dialog.
 */
package com.meltelio.android.common;

import android.app.AlertDialog;
import android.content.Context;

import com.meltelio.android.common.service.experiment.ExperimentStorage;
import com.meltelio.android.common.service.experiment.QEExperiment;
import com.meltelio.android.common.storage.CommonSettings;

import java.util.Map;

public class DebugDisplayUtils {
    public static void displayPid(CommonSettings settings, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Your pid");
        builder.setMessage(settings.identity().get().publicId);
        builder.show();
        DebugDisplayUtils.display(context, settings.identity().get().publicId, "Your pid");
    }

    public static void displayExperiments(ExperimentStorage experimentStorage, Context context) {
        StringBuilder sb = new StringBuilder();
        // Each entry becomes a line such as "name: value" using the experiment's toString, in the
        // iteration order of the returned map. No experiments gives an empty message.
        for (Map.Entry<String, QEExperiment> entry : experimentStorage.getExperiments().entrySet()) {
            sb.append(entry.getKey() + ": ");
            sb.append(entry.getValue().toString());
            sb.append("\n");
        }
        DebugDisplayUtils.display(context, sb.toString(), "Your experiments");
    }

    private static void display(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }
}
