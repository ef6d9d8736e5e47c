/*
 * Groups per-process traffic under named bundles so that related system and vendor processes show
 * as one entry. Each BundleDefinition lists member process names; addBundle records the definition
 * in bundles and maps each of its members to it in memberToBundle. bundleProcesses walks a
 * ProcessTrafficSnapshot and folds members into an entry keyed by their bundle name using
 * maxStats, copying every other process unchanged. create builds the default set, and
 * bundleProcessesInSystemSnapshot applies the same folding to the process part of a
 * SystemTrafficSnapshot.
 */
package com.meltelio.android.onavoid.traffic;

import android.content.Context;

import com.meltelio.android.common.utils.Manufacturer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedUidProcessStatsBundler {

    /**
     * Pairs the key used in bundled results (name) with a display label and the process names
     * folded into it. Several definitions may share one name, and their members then land in the
     * same result entry.
     */
    public static class BundleDefinition {
        public final String name;
        public final String friendlyName;
        public final String[] members;
        
        public BundleDefinition(String name, String friendlyName, String[] members) {
            this.name = name;
            this.friendlyName = friendlyName;
            this.members = members;
        }
    }
    
    private final List<BundleDefinition> bundles;
    /**
     * Maps a member name to the last definition added that lists it. A later addBundle overwrites
     * earlier mappings, while bundles keeps every definition.
     */
    private final Map<String, BundleDefinition> memberToBundle;
    
    public SharedUidProcessStatsBundler() {
        this.bundles = new ArrayList<>();
        this.memberToBundle = new HashMap<>();
    }

    private static String platformAppsName(Manufacturer manufacturer){
        // Manufacturer.Unknown gives "Platform Apps"; any other value is formatted through its
        // string form, so a manufacturer printing as HTC gives "HTC Apps".
        return String.format("%s Apps",manufacturer == Manufacturer.Unknown ? "Platform" : manufacturer);
    }

    /**
     * The Context is used only to detect the handset manufacturer for the first bundle's label.
     * The first three definitions share the name com.meltelio.bundle.internal, so their members
     * merge into one result entry even though their labels differ. Members listed in both the
     * Motorola and the Blur definitions, such as com.motorola.blur.service.main, map to the Blur
     * definition because it is added last.
     */
    public static SharedUidProcessStatsBundler create(Context context) {
        return new SharedUidProcessStatsBundler()
            .addBundle(new BundleDefinition("com.meltelio.bundle.internal",
                                            platformAppsName(Manufacturer.determineHandsetManufacturerUsingVoodo(context)),
                                            new String[]{
                "system",
                "com.android.settings",
                "com.android.portal",
                "com.android.systemui",
                "com.asus.keyboard",
            }))
            .addBundle(new BundleDefinition("com.meltelio.bundle.internal",
                       platformAppsName(Manufacturer.HTC),
                       new String[]{
                 "com.htc.BugReport",
                 "com.htc.RosieUtility",
                 "com.htc.UpgradeSetup",
                 "com.htc.WeatherWallpaper",
                 "com.htc.android.Stock",
                 "com.htc.android.footprints",
                 "com.htc.android.htcsetupwizard",
                 "com.htc.android.mail",
                 "com.htc.android.worldclock",
                 "com.htc.bg",
                 "com.htc.bgp",
                 "com.htc.calendar",
                 "com.htc.cspeoplesync",
                 "com.htc.facebookchat",
                 "com.htc.googlereader",
                 "com.htc.htcMessageUploader",
                 "com.htc.launcher",
                 "com.htc.messagecs",
                 "com.htc.music",
                 "com.htc.opensense",
                 "com.htc.opensense.pluginmanager",
                 "com.htc.photo.widgets",
                 "com.htc.profilewidget",
                 "com.htc.reportagent",
                 "com.htc.resetnotify",
                 "com.htc.sdm",
                 "com.htc.settings.accountsync",
                 "com.htc.skinscanner",
                 "com.htc.socialnetwork.facebook",
                 "com.htc.streamplayer",
                 "com.htc.wdm",
                 "com.htc.widget.clockwidget",
                 "com.htc.wotaproviders"
            }))
            .addBundle(new BundleDefinition("com.meltelio.bundle.internal",
                       platformAppsName(Manufacturer.Motorola),
                       new String[]{
                 "com.mobitobi.android.gentlealarm",
                 "com.mobitobi.android.gentlealarmwidget",
                 "com.motorola.android.buacontactadapter",
                 "com.motorola.android.datamanager",
                 "com.motorola.android.encryption.settings",
                 "com.motorola.android.portal",
                 "com.motorola.atcmd",
                 "com.motorola.batterymonitor",
                 "com.motorola.blur.contacts",
                 "com.motorola.blur.contacts.data",
                 "com.motorola.blur.datamanager.app",
                 "com.motorola.blur.friendfeed",
                 "com.motorola.blur.home",
                 "com.motorola.blur.home.message",
                 "com.motorola.blur.home.newsstatus",
                 "com.motorola.blur.home.newsstatusweather",
                 "com.motorola.blur.home.other",
                 "com.motorola.blur.providers.contacts",
                 "com.motorola.blur.service.main",
                 "com.motorola.blur.weather",
                 "com.motorola.contacts",
                 "com.motorola.fingerprint",
                 "com.motorola.hiddenmenu",
                 "com.motorola.im.widget",
                 "com.motorola.inpocket",
                 "com.motorola.photowidget",
                 "com.motorola.process.system",
                 "com.motorola.togglewidgets",
                 "com.motorola.usb",
            }))
            .addBundle(new BundleDefinition("con.meltelio.bundle.motoblur",
                       "Motorola Blur",
                       new String[]{
                 "com.motorola.blur.service.main",
                 "com.motorola.contacts",
                 "com.motorola.blur.provider.suggestions",
                 "com.motorola.blur.suggestions.scheduler",
                 "com.motorola.blur.friendfeed",
                 "com.motorola.blur.home",
                 "com.motorola.blur.home.newsstatusweather",
                 "com.motorola.blur.home.other"
            }));
    }
    
    public SharedUidProcessStatsBundler addBundle(BundleDefinition bundle) {
        bundles.add(bundle);
        for (String member : bundle.members) {
            memberToBundle.put(member, bundle);
        }
        return this;
    }
    
    public boolean partOfBundle(String memberName) {
        // Matching is on the exact string, so a sub-process such as com.htc.launcher:remote is not
        // treated as a member.
        return memberToBundle.containsKey(memberName);
    }
    
    public BundleDefinition getBundle(String memberName) {
        return memberToBundle.get(memberName);
    }
    
    public List<BundleDefinition> getBundles() {
        return bundles;
    }
    
    /**
     * Takes the larger value in each direction instead of adding them. Members that report the
     * same counters, as per-uid readings do for processes sharing a uid, are therefore counted
     * once. Example: (rx 10, tx 3) and (rx 4, tx 8) give (rx 10, tx 8).
     */
    public TrafficSnapshot maxStats(TrafficSnapshot a, TrafficSnapshot b) {
        return new TrafficSnapshot(Math.max(a.rxBytes, b.rxBytes),
                                   Math.max(a.txBytes, b.txBytes));
    }
    
    public ProcessTrafficSnapshot bundleProcesses(ProcessTrafficSnapshot beforeBundling) {
        ProcessTrafficSnapshot result = new ProcessTrafficSnapshot();
        for(Map.Entry<String, TrafficSnapshot> entry :  beforeBundling.allProcessTrafficAssociations()) {
            String processName = entry.getKey();
            TrafficSnapshot snapshot = entry.getValue();

            if (partOfBundle(processName)) {
                String bundleName = getBundle(processName).name;
                // getOrZero lets the first member of a bundle start from zero. Because max does
                // not depend on order, the map's iteration order doesn't change the result.
                TrafficSnapshot prevSnapshot = result.getOrZero(bundleName);
                result.put(bundleName, maxStats(prevSnapshot, snapshot));
            } else {
                // Non-member processes keep their snapshot object as is.
                result.put(processName, snapshot);
            }
        }
        return result;
    }
    
    public SystemTrafficSnapshot bundleProcessesInSystemSnapshot(SystemTrafficSnapshot systemTrafficSnapshot) {
        // Only process entries are bundled; the mobile and Wi-Fi totals pass to the new snapshot
        // unchanged.
        ProcessTrafficSnapshot bundled = bundleProcesses(systemTrafficSnapshot.getProcessTrafficSnapshot());
        return new SystemTrafficSnapshot(systemTrafficSnapshot.getMobileTrafficSnapshot(),
                                         systemTrafficSnapshot.getWifiTrafficSnapshot(),
                                         bundled);
    }
}
