/*
 * Receives the system's package added, removed and replaced broadcasts and republishes them on the
 * event bus. Each one becomes one of three small event types carrying the package name. register
 * subscribes to the broadcasts unless the low-resource experiment setting was on when the receiver
 * was built; in that case nothing is registered and no events are posted.
 */
package com.meltelio.android.onavoid.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.squareup.otto.Bus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PackageInstallationReceiver extends BroadcastReceiver {
    private final Bus bus;
    /**
     * Read once in the constructor, so later changes to the setting don't affect this instance.
     */
    private final boolean lowResourceExperiment;

    @Inject
    public PackageInstallationReceiver(Bus bus, CountSettings settings){
        this.bus = bus;
        this.lowResourceExperiment = settings.lowResourcesModeExperiment().get();
    }

    public void register(Context context) {
        if (lowResourceExperiment){
            return;
        }
        Logger.d("called");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and the filter must declare that scheme to
        // match them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("called");
        String action = intent.getAction();
        // The data string looks like "package:com.example.app", so splitting on the colon and
        // taking the second part gives "com.example.app".
        String packageName = intent.getDataString().split(":")[1];
        boolean replacing = false;
        // When replacing is true, added and removed broadcasts are skipped, so an update is
        // reported only through the replaced action.
        if (intent.hasExtra(Intent.EXTRA_REPLACING)){
            replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            Logger.d("added");
            bus.post(new PackageAddedEvent(packageName));
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing){
            Logger.d("removed");
            bus.post(new PackageRemovedEvent(packageName));
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)){
            Logger.d("replaced");
            bus.post(new PackageReplacedEvent(packageName));
        }
    }

    /**
     * Immutable payloads read by bus subscribers such as AppInstallationRecorder.
     */
    public static class PackageAddedEvent {
        public final String packageName;
        public PackageAddedEvent(String packageName){
            this.packageName = packageName;
        }
    }
    
    public static class PackageRemovedEvent {
        public final String packageName;
        public PackageRemovedEvent(String packageName){
            this.packageName = packageName;
        }
    }

    public static class PackageReplacedEvent {
        public final String packageName;
        public PackageReplacedEvent(String packageName){
            this.packageName = packageName;
        }
    }
}
