/*
 * Turns the package added, removed and replaced events from the event bus into rows of the app
 * installations table. Each handler passes the package name and an action word to record. record
 * moves the lookup of the app's label and version, and the table write, onto the injected
 * executor. This way the bus caller's thread doesn't wait for that work.
 */
package com.meltelio.android.onavoid.monitor;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.storage.database.AppInstallationsTable;
import com.meltelio.android.onavoid.utils.AppProfileUtils;
import com.squareup.otto.Subscribe;

import java.util.Date;

import javax.inject.Inject;

public class AppInstallationRecorder {
    private final Context context;
    private AppInstallationsTable table;
    private final ListeningExecutorService executorService;

    @Inject public AppInstallationRecorder(Context context, AppInstallationsTable table, ListeningExecutorService executorService){
        this.context = context;
        this.executorService = executorService;
        Logger.dfmt("table=%s", table);
        this.table = table;
    }

    @Subscribe
    public void appInstalled(final PackageInstallationReceiver.PackageAddedEvent event){
        // The strings "add", "remove" and "replace" are the action values stored in the table.
        record(event.packageName, "add");
    }

    @Subscribe
    public void appRemoved(final PackageInstallationReceiver.PackageRemovedEvent event){
        record(event.packageName, "remove");
    }

    @Subscribe
    public void appReplaced(final PackageInstallationReceiver.PackageReplacedEvent event){
        record(event.packageName, "replace");
    }

    private void record(final String packageName, final String action){
        Logger.dfmt("package=%s, action=%s", packageName, action);
        // The write happens on the executor after record returns. The label, version and Date are
        // read when the task runs, not when the event arrived.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Optional<String> label = AppProfileUtils.getLabel(context, packageName);
                Optional<String> version = AppProfileUtils.getVersion(context, packageName);
                table.add(label, packageName, version, action, new Date());
            }
        });
    }

}
