/*
 * Keeps an ongoing notification, id 5, that shows how much data has been used in the current plan
 * cycle. An Otto event bus delivers each RefreshDataEvent to onDataRefreshed, but only once this
 * instance has been registered on the bus. That method reads the usage since the cycle started and
 * passes it to updatePersistentServiceNotification. The notification is cancelled when the
 * repository says it should be hidden. Otherwise a message is built: the percentage of the cap
 * when an active plan has one, or the raw size when there is no plan or no cap. The last message
 * posted is cached, so identical text isn't reposted. The constructor accepts every collaborator,
 * and create supplies the default ones.
 */
package com.meltelio.android.onavoid.service;

import android.content.Context;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.utils.LogInterface;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.storage.repository.interfaces.DataPlanWatchdogRepositoryInterface;
import com.meltelio.android.common.utils.NotificationManagerWrapper;
import com.meltelio.android.onavoid.utils.MeltelioNotificationManager;
import com.squareup.otto.Subscribe;

public class DataUsagePersistentNotifier {

    public static final long MIN_ONGOING_NOTIFICATION_UPDATE_INTERVAL_MS = 5000;

    private final Context context;
    private final DataPlanStatusProviderInterface dataPlanStatusProvider;
    private final DataPlanWatchdogRepositoryInterface repository;
    private final LogInterface log;
    private final NotificationManagerWrapper notificationManager;

    /**
     * Starts as null, so the first message is always posted.
     */
    private String lastOngoingNotificationMessage;

    public static DataUsagePersistentNotifier create(Context context) {
        // The application context is kept so the notifier doesn't hold on to an activity or
        // service context.
        context = context.getApplicationContext();
        return new DataUsagePersistentNotifier(context, DaggerInjector.graph().get(DataPlanStatusProvider.class),
                SystemRepository.getInstance(), Logger.NORMAL_LOG, new MeltelioNotificationManager(context));
    }

    public DataUsagePersistentNotifier(Context context,
            DataPlanStatusProviderInterface dataPlanStatusProvider, DataPlanWatchdogRepositoryInterface repository,
            LogInterface log, NotificationManagerWrapper notificationManager) {
        this.context = context;
        this.dataPlanStatusProvider = dataPlanStatusProvider;
        this.repository = repository;
        this.log = log;
        this.notificationManager = notificationManager;
    }

    public void updatePersistentServiceNotification(long totalDataUsed) {
        // The repository setting is read again on each call, so a change to it takes effect at the
        // next data refresh.
        log.i("repository.shouldShowPermanentNotification()=" + repository.shouldShowPermanentNotification());
        if (!repository.shouldShowPermanentNotification()) {
            notificationManager.cancel(5);
        } else if (totalDataUsed > 0) {
            notifyIfPrudent(5, getNotificationMessage(totalDataUsed));
        }
    }

    /**
     * Posted each time the traffic logger has written the traffic counted so far.
     */
    @Subscribe
    public void onDataRefreshed(TrafficLogger.RefreshDataEvent event) {
        updatePersistentServiceNotification(dataPlanStatusProvider.getDataUsedSinceCycleStart());
    }

    private String getNotificationMessage(long totalDataUsed) {
        if (dataPlanStatusProvider.isActiveDataPlanDefined()) {
            long cap = dataPlanStatusProvider.getCap();
            // A cap of -1 marks a plan without a cap, which falls through to the plain usage count
            // below.
            if (cap != -1L) {
                String capString = GUIUtils.getSizeStr(cap);
                // Integer division truncates. Example: 1,500 bytes used of a 2,000,000 byte cap
                // gives 150,000 / 2,000,000 = 0, which triggers the warning below.
                long percentageUsed = 100L * totalDataUsed / dataPlanStatusProvider.getCap();
                if (percentageUsed == 0) {
                    log.w("WARN 0% used! totalDataUsed=" + totalDataUsed + " cap=" + cap);
                }
                return context.getString(R.string.ongoing_notification_message_capped_data_plan,
                        percentageUsed, capString);
            }
        }
        // Either no data plan is defined, or it is not capped, simply show a
        // count of the data
        return context.getString(R.string.ongoing_notification_message_unlimited_or_no_plan,
                GUIUtils.getSizeStr(totalDataUsed));
    }

    private void notifyIfPrudent(int id, String message) {
        // Only text that differs from the last post reaches the notification manager. A refresh
        // that rounds to the same percentage or size string is dropped here.
        if (message.equals(lastOngoingNotificationMessage)) {
            log.i("Same message, not updating");
            return;
        }

        lastOngoingNotificationMessage = message;
        notificationManager.updatePersistent(id, message);
    }

}
