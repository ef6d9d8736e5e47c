/*
 * Subtracts the snapshot's non-mobile byte counts from per-process traffic totals held in a
 * DiffParams, unless the network type is WIFI. fixDiffParams runs the reduction once for RX and
 * once for TX. Each pass asks getProcessToReduceFrom for candidate processes, narrowed by the
 * ordered filters, and then spreads the non-mobile bytes evenly across them. The filter list is
 * the only state: it starts with just the foreground-apps filter and can be replaced through
 * setOrderedFilters.
 */
package com.meltelio.network.traffic.fixer;

import com.google.common.collect.Sets;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.network.traffic.SystemTrafficDiffer.DiffParams;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficUtils.TypeOfTraffic;
import com.meltelio.network.traffic.fixer.NonMobileTrafficFixerFilters.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.meltelio.network.traffic.fixer.NonMobileTrafficFixerFilters.foregroundAppsFilter;

@Singleton
public class NonMobileTrafficFixer {

    /**
     * Filters run in list order, and each one narrows the candidate set left by the previous one.
     */
    private List<Filter> orderedFilters = new ArrayList<Filter>();

    @Inject
    public NonMobileTrafficFixer() {
        orderedFilters.add(foregroundAppsFilter);
    }

    public void setOrderedFilters(Filter... filtersToSet) {
        // Replaces the whole list, the foreground-apps default included, and the argument order
        // becomes the order the filters run in.
        orderedFilters = Arrays.asList(filtersToSet);
    }

    public void fixDiffParams(DiffParams diffParams) {
        // On WIFI nothing is reduced and the snapshot is left as it is.
        if (diffParams.networkType == NetworkType.WIFI) {
            return;
        }

        TrafficSnapshot nonMobileTraffic = diffParams.snapshot.getNonMobileTrafficSnapshot();
        if (nonMobileTraffic.getTotal() == 0) {
            return; // no traffic
        }

        // RX and TX are reduced independently, so each direction may end up with a different set
        // of processes.
        reduceFromProcesses(diffParams, nonMobileTraffic, TypeOfTraffic.RX);
        reduceFromProcesses(diffParams, nonMobileTraffic, TypeOfTraffic.TX);
    }

    public void reduceFromProcesses(DiffParams diffParams,
                                    TrafficSnapshot nonMobileTraffic,
                                    TypeOfTraffic typeOfTraffic) {
        long nonMobileBytes = typeOfTraffic == TypeOfTraffic.RX ? nonMobileTraffic.rxBytes : nonMobileTraffic.txBytes;

        Set<Entry<String, TrafficSnapshot>> processesToReduceTrafficFrom =
                getProcessToReduceFrom(diffParams, nonMobileBytes, typeOfTraffic);

        // in this case we have nothing to do
        if (processesToReduceTrafficFrom.isEmpty()) {
            return;
        }

        // reduce the amount of bytes from regular traffic according to the number of remaining processes
        // this is a uniformly spread policy
        long amountToReduce = nonMobileBytes / processesToReduceTrafficFrom.size();

        // Integer division drops the remainder: 1000 non-mobile RX bytes over 3 processes gives
        // 333 each, so 999 are reduced in total.
        for (Entry<String, TrafficSnapshot> processToReduceTrafficFrom : processesToReduceTrafficFrom) {
            TrafficSnapshot processSnapshot = processToReduceTrafficFrom.getValue();
            // The subtraction is capped at the process's own bytes in that direction, so a process
            // with 200 RX bytes loses 200 rather than 333.
            TrafficSnapshot snapshot =
                    typeOfTraffic == TypeOfTraffic.RX ?
                            new TrafficSnapshot(-Math.min(amountToReduce, processSnapshot.rxBytes), 0) :
                            new TrafficSnapshot(0, -Math.min(amountToReduce, processSnapshot.txBytes));
            diffParams.snapshot.getProcessTrafficSnapshot().addToProcessTrafficTotal(processToReduceTrafficFrom.getKey(), snapshot);
        }
    }

    public Set<Entry<String, TrafficSnapshot>> getProcessToReduceFrom(DiffParams diffParams,
                                                                      long nonMobileTraffic,
                                                                      TypeOfTraffic typeOfTraffic) {

        // Works on a new set copied from the process associations, so removing entries here leaves
        // the snapshot's own associations intact.
        Set<Entry<String, TrafficSnapshot>> processesTraffic =
                Sets.newHashSet(diffParams.snapshot.getProcessTrafficSnapshot().allProcessTrafficAssociations());

        for (Filter filter : orderedFilters) {
            List<Entry<String, TrafficSnapshot>> processesToRemove =  new ArrayList<>();

            // prepare must run before the per-process checks, because filters read diffParams or
            // rebuild lookup structures there.
            filter.prepare(diffParams);

            for (Entry<String, TrafficSnapshot> processTraffic : processesTraffic) {
                if (!filter.shouldFixProcessTraffic(processTraffic, nonMobileTraffic, typeOfTraffic)) {
                    processesToRemove.add(processTraffic);
                }
            }

            // A filter that would reject every remaining process is skipped, so a non-empty set
            // never becomes empty here.
            if (processesToRemove.size() < processesTraffic.size()) {
                processesTraffic.removeAll(processesToRemove);
            }

            // Stops once one or no process remains, since further filters could not narrow the set
            // usefully.
            if (processesTraffic.size() <= 1) {
                break;
            }
        }

        return processesTraffic;
    }
}
