package com.meltelio.android.onavoid.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.GsonUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.utils.NotificationHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * What a tap on a NotificationHelper notification opens: logs the tap, then starts what the
 * notification names (an action with a URI, or a package and class; else the app) and closes.
 */
public class NotificationPluginBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // The click data is merged first and the id is put after, so the id replaces any
        // same-named key from the JSON.
        Map<String, Object> data = new HashMap<String, Object>();
        String clickData = intent.getStringExtra(NotificationHelper.LOG_ON_CLICK_DATA);
        if (clickData != null) {
            data.putAll(GsonUtils.jsonObjectStringToMap(new Gson(), clickData));
        }
        // A notification without an id is logged as "0".
        data.put(NotificationHelper.ID_FOR_LOG, Integer.toString(intent.getIntExtra(NotificationHelper.ID, 0)));
        DaggerInjector.graph().get(Eventer.class).addEvent("notification_click", data);

        Intent target;
        // Both action and URI are needed. With only one of them, the package and class pair is
        // tried next, and the launcher is the fallback.
        if (intent.hasExtra(NotificationHelper.ACTION) && intent.hasExtra(NotificationHelper.URI)) {
            target = new Intent(intent.getStringExtra(NotificationHelper.ACTION),
                    Uri.parse(intent.getStringExtra(NotificationHelper.URI)));
        } else if (intent.hasExtra(NotificationHelper.PACKAGE_NAME) && intent.hasExtra(NotificationHelper.CLASS_NAME)) {
            target = new Intent().setClassName(intent.getStringExtra(NotificationHelper.PACKAGE_NAME),
                    intent.getStringExtra(NotificationHelper.CLASS_NAME));
        } else {
            target = new Intent(this, LauncherActivity.class);
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A start that fails with a runtime exception, such as no matching activity, is only
        // logged. finish runs either way, so this screen never stays open.
        try {
            startActivity(target);
        } catch (RuntimeException e) {
            Logger.e(e);
        }
        finish();
    }
}
