package com.meltelio.android.onavoid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.service.ServiceContext;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.onavoid.client.CountRegistrationService;
import com.meltelio.android.onavoid.service.experiment.CountExperimentIntentService;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.backend.BackendServer;

import java.io.IOException;
import java.util.Date;

import org.joda.time.DateTimeUtils;
import org.joda.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;

/**
 * The server jobs of the started app against the backend stand-in, which runs in-process on a
 * free port that the app's server setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Static so that a single server, started on first use, serves every test in the class.
     */
    private static BackendServer server;

    @Before
    public void pointTheAppAtTheStandIn() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, and getUrl reports the port in use.
            server = new BackendServer(0).start();
        }
        CommonSettings.getInstance().webApiOverrideURL().set(server.getUrl());
    }

    private static <T extends IntentService> IntentServiceController<T> service(Class<T> type, Intent intent) {
        return Robolectric.buildIntentService(type, intent).create();
    }

    private static ClientIdentity register() {
        service(CountRegistrationService.class, new Intent()).handleIntent();
        // handleIntent runs on this thread, so the stored identity is read back after
        // registration.
        return CommonSettings.getInstance().identity().get();
    }

    @Test
    public void aNewInstallRegistersAndKeepsItsIdentity() {
        ClientIdentity identity = register();
        assertTrue(SystemRepository.getInstance().isIdentityRegistered());
        assertEquals(identity.secret, server.identities.get(identity.publicId));
        // Once registered, a later start sends nothing and the identity stays.
        register();
        // Still one device, because the later registrations sent nothing.
        assertEquals(1, server.devices.size());
        assertEquals(identity.publicId, register().publicId);
    }

    @Test
    public void trafficRowsAreUploadedAndMarkedSyncedAndAFailedUploadIsRetried() throws IOException {
        register();
        IntentServiceController<TableSyncSchedulerService> alarm = service(TableSyncSchedulerService.class, new Intent());
        TableSyncSchedulerService service = alarm.get();
        Date now = new Date();
        // A row covering the last minute; its 100 should show up at index 5 of the uploaded row.
        service.systemTrafficTable.addSystemTrafficStatsEntry(new Date(now.getTime() - 60000), now, 0, 100, 200, 300, 400);

        // With the server down, the forced sync fails and the row stays unsynced.
        server.stop();
        service(TableSyncSchedulerService.class, new Intent().putExtra("forceSync", true)).handleIntent();
        assertEquals(1, service.systemTrafficTable.getOrderedRowsWithLimit(10).size());

        // The alarm tries again once the wait after the failed attempt is over (a day at most).
        server.start();
        // The wait after the failure is not over yet, so nothing is sent although the server is
        // back.
        alarm.handleIntent();
        assertEquals(1, service.systemTrafficTable.getOrderedRowsWithLimit(10).size());
        // Moves Joda's clock a day and a second ahead, past the longest wait.
        DateTimeUtils.setCurrentMillisOffset(Duration.standardDays(1).getMillis() + 1000);
        try {
            alarm.handleIntent();
        } finally {
            // Restored in finally so a failing call does not leave later tests with a shifted
            // clock.
            DateTimeUtils.setCurrentMillisSystem();
        }
        assertEquals("100", server.tableRows.get("total_traffic").get(0)[5]);
        assertTrue(service.systemTrafficTable.getOrderedRowsWithLimit(10).isEmpty());
    }

    @Test
    public void anExperimentTheServerHoldsIsFetchedAndApplied() {
        register();
        // The experiment the client asks about, with a threshold of '3' under params.
        server.held = new JsonParser().parse("{experiments: [{experiment_name: 'acount_top_apps_notification',"
                + " in_experiment: true, group: 'test', params: {threshold: {type: 1, value: '3'}}}]}").getAsJsonObject();
        service(CountExperimentIntentService.class, new Intent()).handleIntent();
        // Read through the app's Context: the graph keeps the first test's Application.
        CountSettings settings = new CountSettings(ServiceContext.get());
        assertTrue(settings.topAppsNotificationExperimentEnabled().get());
        assertEquals(Integer.valueOf(3), settings.topAppsNotificationThreshold().get().get());
    }
}
