package com.meltelio.android.onavoid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.SharedUidProcessStatsBundler;
import com.meltelio.android.onavoid.traffic.SystemTrafficDiff;
import com.meltelio.android.onavoid.traffic.SystemTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;
import com.meltelio.storage.row.AppTrafficRow;
import com.meltelio.storage.row.SystemTrafficRow;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * Traffic monitoring in the started app: the device's totals come from TrafficStats; the per-app
 * counters, which the monitor reads from /proc/uid_stat, are put into the samples the differ gets.
 * The rows are read back after the logger's refresh event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class)
public class TrafficMonitoringTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counters that the overridden differ copies into each later sample; the test changes them
     * between samples.
     */
    private final ProcessTrafficSnapshot uidCounters = new ProcessTrafficSnapshot();

    @Test
    public void trafficTheDeviceReportsIsLoggedPerAppWithMobileAndWifiApart() throws Exception {
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        // Starts every counter at 0 instead of Robolectric's -1.
        setTraffic(0, 0, 0, 0);
        // What an earlier run of the service counted and saved before it was stopped, an hour
        // into this boot.
        ShadowSystemClock.advanceBy(1, TimeUnit.HOURS);
        // 700 bytes received on mobile, all by the chat app; by importance, 500+100 are visible
        // and 100 are service, which the query below reads back as 600 and 100.
        SystemTrafficDiff saved = new SystemTrafficDiff(new TrafficSnapshot(700, 0), TrafficSnapshot.ZERO);
        saved.totalProcessMobileTraffic.put("com.example.chat", new TrafficSnapshot(700, 0));
        saved.totalProcessVisibleTraffic.put("com.example.chat", new TrafficSnapshot(500, 100));
        saved.totalProcessServiceTraffic.put("com.example.chat", new TrafficSnapshot(100, 0));
        // The saved interval runs from a minute ago to now.
        new SystemTrafficPersistence(app).saveSnapshot(new SystemTrafficPersistence.SavedSnapshot(
                new Date(System.currentTimeMillis() - 60000), new Date(), saved,
                new SystemTrafficSnapshot(TrafficSnapshot.ZERO, TrafficSnapshot.ZERO), true));

        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
        // The per-app counters go into each sample; as after boot, an app first seen counts from 0.
        service.systemTrafficMonitor.setDiffer(new SystemTrafficDiffer(app, true, service.bundler,
                service.executorService, service.processUtils) {
            @Override
            public DiffParams calculateDiffParams(NetworkType networkType, SystemTrafficSnapshot later,
                                                  SystemTrafficSnapshot earlier, boolean isMobileDataValid) {
                // Before the usual diff, the current per-app counters are put into the later
                // sample.
                later.getProcessTrafficSnapshot().putAll(uidCounters);
                return super.calculateDiffParams(networkType, later, earlier, isMobileDataValid);
            }
        });
        // The monitor's thread has taken its baseline once it has logged the saved traffic.
        for (int i = 0; i < 300 && AppTrafficTable.getInstance().getAllUnsynchedRows().isEmpty(); i++) {
            // Up to 300 rounds of 100 ms, about 30 s; if the rows never appear, the asserts below
            // fail.
            Thread.sleep(100);
        }

        // Mobile and total both rise to 5000/1000 from the zero baseline, so wifi gets nothing in
        // this interval.
        setTraffic(5000, 1000, 5000, 1000);
        uidCounters.put("com.example.maps", new TrafficSnapshot(3000, 500));
        // Maps took 3000 of the 5000 received and 500 of the 1000 sent, which leaves 2000/500
        // unaccounted.
        service.systemTrafficMonitor.onConnectedToMobile();

        useNetwork(ConnectivityManager.TYPE_WIFI);
        // Total received rises by 8000 while mobile stays put, so those 8000 are wifi, all of it
        // by video.
        setTraffic(5000, 1000, 13000, 1000);
        uidCounters.put("com.example.video", new TrafficSnapshot(8000, 0));
        service.systemTrafficMonitor.onConnectedToWifi();

        // Registered before the refresh command so the event cannot be missed.
        final CountDownLatch refreshed = new CountDownLatch(1);
        Object subscriber = new Object() {
            @Subscribe public void onRefresh(TrafficLogger.RefreshDataEvent event) {
                refreshed.countDown();
            }
        };
        DaggerInjector.graph().get(Bus.class).register(subscriber);
        TrafficLogger.sendRefreshCommand(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The event can arrive after idle returns, so the latch waits up to 30 s.
        assertTrue(refreshed.await(30, TimeUnit.SECONDS));

        // Keyed by app name, so a later row of the same app replaces an earlier one.
        Map<String, AppTrafficRow> apps = new HashMap<String, AppTrafficRow>();
        for (SyncableRow row : AppTrafficTable.getInstance().getAllUnsynchedRows()) {
            apps.put(((AppTrafficRow) row).appName, (AppTrafficRow) row);
        }
        assertTraffic(apps.get("com.example.maps"), 3000, 500, 0, 0);
        assertTraffic(apps.get("com.example.video"), 0, 0, 8000, 0);
        assertTraffic(apps.get("android.unaccounted"), 2000, 500, 0, 0);
        // The chat app's 700 come only from the saved run; it has no live counter.
        assertTraffic(apps.get("com.example.chat"), 700, 0, 0, 0);
        // Its totals per process importance (empty, perceptible, service, visible, other), each rx+tx.
        Cursor importance = AppTrafficTable.getInstance().getReadableDatabase().rawQuery("SELECT bytes_empty,"
                + " bytes_perceptible, bytes_service, bytes_visible, bytes_other FROM app_traffic WHERE app_name = ?",
                new String[] {"com.example.chat"});
        assertTrue(importance.moveToFirst());
        assertEquals(Arrays.asList(0L, 0L, 100L, 600L, 0L), Arrays.asList(importance.getLong(0),
                importance.getLong(1), importance.getLong(2), importance.getLong(3), importance.getLong(4)));
        importance.close();
        List<SyncableRow> system = SystemTrafficTable.getInstance(app).getAllUnsynchedRows();
        // The last row read should hold the live interval: mobile 5000/1000, wifi 8000/0.
        SystemTrafficRow total = (SystemTrafficRow) system.get(system.size() - 1);
        assertEquals(Arrays.asList(5000L, 1000L, 8000L, 0L),
                Arrays.asList(total.rxBytesMobile, total.txBytesMobile, total.rxBytesWifi, total.txBytesWifi));
    }

    @Test
    @Config(application = Application.class)
    public void whenNotStartedAtBootAnAppFirstSeenAfterTheFirstSampleIsCounted() {
        // The false argument means not started at boot; no executor is given, because only
        // calculateDiffParams is called.
        SystemTrafficDiffer differ = new SystemTrafficDiffer(app, false, SharedUidProcessStatsBundler.create(app),
                null, new ProcessUtils(app));
        SystemTrafficSnapshot baseline = new SystemTrafficSnapshot(TrafficSnapshot.ZERO, TrafficSnapshot.ZERO);
        // The traffic saved by the run before is diffed first, against a baseline without apps.
        differ.calculateDiffParams(NetworkType.MOBILE, baseline, baseline, true);
        // In the first sample, what an app counted before this run is not the interval's traffic.
        SystemTrafficSnapshot first = new SystemTrafficSnapshot(TrafficSnapshot.ZERO, TrafficSnapshot.ZERO,
                new ProcessTrafficSnapshot().put("com.example.maps", new TrafficSnapshot(1000, 0)));
        assertFalse(differ.calculateDiffParams(NetworkType.MOBILE, first, baseline, true)
                .snapshot.getProcessTrafficSnapshot().containsProcess("com.example.maps"));
        // An app started since then counts from zero.
        SystemTrafficSnapshot second = new SystemTrafficSnapshot(TrafficSnapshot.ZERO, TrafficSnapshot.ZERO,
                new ProcessTrafficSnapshot().put("com.example.maps", new TrafficSnapshot(1500, 0))
                        .put("com.example.video", new TrafficSnapshot(400, 0)));
        ProcessTrafficSnapshot diff = differ.calculateDiffParams(NetworkType.MOBILE, second, first, true)
                .snapshot.getProcessTrafficSnapshot();
        // 1500 − 1000, counted from the first sample.
        assertEquals(new TrafficSnapshot(500, 0), diff.get("com.example.maps"));
        // Absent from the first sample, so all 400 count.
        assertEquals(new TrafficSnapshot(400, 0), diff.get("com.example.video"));
    }

    @Test
    @Config(application = Application.class)
    public void aBootBroadcastStartsTheService() {
        // Drops services started while the application was set up, so the next one read comes from
        // the broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        // The extra marks the start as coming at boot.
        assertTrue(started.getBooleanExtra("LoadedOnBoot", false));
    }

    @Test
    @Config(application = Application.class)
    public void aTableOfTheVersionBeforeGetsTheImportanceColumnsOnUpgrade() {
        SQLiteDatabase before = app.openOrCreateDatabase("app_traffic", 0, null);
        // The table without the importance columns: it has foreground and background bytes but no
        // bytes_* columns.
        before.execSQL("CREATE TABLE app_traffic (id INTEGER PRIMARY KEY AUTOINCREMENT, synced INTEGER,"
                + " start_time DATETIME, end_time DATETIME, data_plan_id INTEGER, app_name TEXT,"
                + " rx_bytes_mobile INTEGER, tx_bytes_mobile INTEGER, rx_bytes_wifi INTEGER, tx_bytes_wifi INTEGER,"
                + " rx_bytes_foreground INTEGER, tx_bytes_foreground INTEGER, rx_bytes_background INTEGER,"
                + " tx_bytes_background INTEGER, manual_entry INTEGER DEFAULT 0, version INTEGER DEFAULT 0)");
        // The version before, so opening the file through AppTrafficTable runs the upgrade.
        before.setVersion(37);
        before.close();

        AppTrafficTable table = new AppTrafficTable(app, new DbRetryUtil(), null);
        // The last five values, 1 to 5, go to the importance columns in the order empty,
        // perceptible, service, visible, other.
        table.addAppStatsEntry(new Date(), new Date(), 0, "com.example.chat", 700, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5);
        Cursor importance = table.getReadableDatabase().rawQuery("SELECT bytes_empty, bytes_other FROM app_traffic", null);
        assertTrue(importance.moveToFirst());
        assertEquals(Arrays.asList(1L, 5L), Arrays.asList(importance.getLong(0), importance.getLong(1)));
        importance.close();
    }

    private static void assertTraffic(AppTrafficRow row, long rxMobile, long txMobile, long rxWifi, long txWifi) {
        assertEquals(Arrays.asList(rxMobile, txMobile, rxWifi, txWifi),
                Arrays.asList(row.rxBytesMobile, row.txBytesMobile, row.rxBytesWifi, row.txBytesWifi));
    }

    /** The device's counters since boot; Robolectric's start at -1, "unsupported". */
    private static void setTraffic(int mobileRx, int mobileTx, int totalRx, int totalTx) {
        ShadowTrafficStats.setMobileRxBytes(mobileRx);
        ShadowTrafficStats.setMobileTxBytes(mobileTx);
        ShadowTrafficStats.setTotalRxBytes(totalRx);
        ShadowTrafficStats.setTotalTxBytes(totalTx);
    }

    private void useNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected and available, so this type becomes the active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
