package com.meltelio.android.common.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.onavoid.client.CountRegistrationService;
import com.meltelio.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsForwardingReceiverTest {

    @Test
    public void thePlayStoreReferrerBroadcastIsUploadedAsAConfigChange() throws Exception {
        BackendServer server = new BackendServer(0).start();
        CommonSettings.getInstance().webApiOverrideURL().set(server.getUrl());
        Robolectric.buildIntentService(CountRegistrationService.class, new Intent()).create().handleIntent();
        String pid = CommonSettings.getInstance().identity().get().publicId;

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        shadowOf(Looper.getMainLooper()).idle();
        // The app's start may have started other services before.
        Intent queued;
        do {
            queued = shadowOf(app).getNextStartedService();
        } while (!"gaReferrer".equals(queued.getStringExtra("meltelio.config_uploader.key")));
        assertEquals(ConfigChangeUploaderService.class.getName(), queued.getComponent().getClassName());
        Robolectric.buildService(ConfigChangeUploaderService.class, queued).create().startCommand(0, 1);
        for (int i = 0; i < 3000 && !(server.configs.containsKey(pid) && server.configs.get(pid).containsKey("gaReferrer")); i++) {
            Thread.sleep(10);
        }
        assertEquals("utm_source=test", server.configs.get(pid).get("gaReferrer").getAsString());
    }
}
