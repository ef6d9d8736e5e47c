/*
 * Keeps a thread-safe map from process name to a TrafficSnapshot of bytes received and sent.
 * Writers can replace one process's entry with put, merge a whole map with putAll, or add to a
 * running total with addToProcessTrafficTotal. addToProcessTrafficTotal reads the current value
 * through getOrZero, so a missing process counts as zero. sum totals the map, and the all* methods
 * return live views of the map itself rather than copies.
 */
package com.meltelio.android.onavoid.traffic;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ProcessTrafficSnapshot {

    /**
     * ConcurrentHashMap rejects null keys and values, so a null process name or snapshot makes put
     * and addToProcessTrafficTotal throw NullPointerException.
     */
    private final ConcurrentHashMap<String, TrafficSnapshot> processNameToTrafficSnapshot;

    public ProcessTrafficSnapshot() {
        this.processNameToTrafficSnapshot = new ConcurrentHashMap<String, TrafficSnapshot>();
    }

    public synchronized ProcessTrafficSnapshot addToProcessTrafficTotal(String processName, TrafficSnapshot trafficSnapshot) {
        processNameToTrafficSnapshot.put(processName, getOrZero(processName).add(trafficSnapshot));
        return this;
    }

    public synchronized ProcessTrafficSnapshot put(String processName, TrafficSnapshot value) {
        processNameToTrafficSnapshot.put(processName, value);
        return this;
    }

    /**
     * Entries from the argument replace same-named entries here; names found only in this map are
     * kept.
     */
    public synchronized void putAll(ProcessTrafficSnapshot processTrafficSnapshot) {
        processNameToTrafficSnapshot.putAll(processTrafficSnapshot.processNameToTrafficSnapshot);
    }

    public synchronized TrafficSnapshot sum() {
        TrafficSnapshot results = TrafficSnapshot.ZERO;
        for (String processName : processNameToTrafficSnapshot.keySet()) {
            // Example: entries "app" (rx 10) and "app:remote" (rx 5) give a sum of rx 10.
            if(!processName.contains(":")) { // Filter out sub-processes
                results = results.add(getOrZero(processName));
            }
        }
        return results;
    }

    public TrafficSnapshot get(String processName) {
        return processNameToTrafficSnapshot.get(processName);
    }

    public synchronized TrafficSnapshot getOrZero(String processName) {
        TrafficSnapshot value = get(processName);
        if (value == null) {
            value = TrafficSnapshot.ZERO;
        }
        return value;
    }

    public Set<String> allProcessNames() {
        return this.processNameToTrafficSnapshot.keySet();
    }

    public Set<Map.Entry<String,TrafficSnapshot>> allProcessTrafficAssociations() {
        return this.processNameToTrafficSnapshot.entrySet();
    }

    public Collection<TrafficSnapshot> allTrafficSnapshots() {
        return this.processNameToTrafficSnapshot.values();
    }

    public boolean containsProcess(String processName) {
        return this.processNameToTrafficSnapshot.containsKey(processName);
    }
}
