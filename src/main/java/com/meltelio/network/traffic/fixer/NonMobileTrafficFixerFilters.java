/*
 * Holds the interchangeable rules that decide which processes should absorb non-mobile traffic,
 * each one a shared static Filter instance. A caller invokes prepare with the current DiffParams
 * and then shouldFixProcessTraffic once per process; a result of true keeps the process as a
 * candidate. The byte-based rules compare values against a 90% margin through
 * areWithinAllowedMargin. getFiltersByNames turns configured names, matched against each filter's
 * toString, into an ordered list.
 */
package com.meltelio.network.traffic.fixer;

import com.google.common.collect.ImmutableMap;
import com.meltelio.network.traffic.SystemTrafficDiffer.DiffParams;
import com.meltelio.utils.ProcessWithOom;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficUtils.TypeOfTraffic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

public class NonMobileTrafficFixerFilters {

    public static abstract class Filter {

        /**
         * Set by prepare and null until the first call, so subclasses that read it need prepare to
         * have run.
         */
        protected DiffParams diffParams;

        public void prepare(DiffParams diffParams) {
            this.diffParams = diffParams;
        }

        public abstract boolean shouldFixProcessTraffic(Entry<String, TrafficSnapshot> process,
                                                        long nonMobileTraffic,
                                                        TypeOfTraffic typeOfTraffic);
    }

    public static final Filter minimumAmountOfBytesFilter = new Filter() {
        @Override
        public boolean shouldFixProcessTraffic(Entry<String, TrafficSnapshot> process, long nonMobileTraffic,
                                               TypeOfTraffic typeOfTraffic) {
            long bytes = getBytesByTrafficType(process, typeOfTraffic);
            // Keeps a process whose bytes in the given direction reach 90% of the non-mobile
            // bytes: with 1000 non-mobile bytes, 900 passes and 899 does not.
            return bytes >= nonMobileTraffic * 0.9;
        }

        @Override
        public String toString() {
            return "minimum_amount_of_bytes_filter";
        }
    };

    public static final Filter equalNumberOfBytesWithinMarginFilter = new Filter() {
        @Override
        public boolean shouldFixProcessTraffic(Entry<String, TrafficSnapshot> process, long nonMobileTraffic,
                                               TypeOfTraffic typeOfTraffic) {
            long bytes = getBytesByTrafficType(process, typeOfTraffic);
            // Keeps a process only if its bytes and the non-mobile bytes are each at least 90% of
            // the other.
            return areWithinAllowedMargin(bytes, nonMobileTraffic);
        }

        @Override
        public String toString() {
            return "equal_number_of_bytes_within_margin_filter";
        }
    };

    private static final Comparator<TrafficSnapshot> txComparator = new Comparator<TrafficSnapshot>() {
        @Override
        public int compare(TrafficSnapshot lhs, TrafficSnapshot rhs) {
            // Values within the margin compare as equal, so a TreeSet using this comparator keeps
            // only one of several near-equal snapshots, and its lookups match by margin rather
            // than by exact value.
            return areWithinAllowedMargin(lhs.txBytes, rhs.txBytes) ? 0 : lhs.txBytes > rhs.txBytes ? 1 : - 1;
        }
    };

    private static final Comparator<TrafficSnapshot> rxComparator = new Comparator<TrafficSnapshot>() {
        @Override
        public int compare(TrafficSnapshot lhs, TrafficSnapshot rhs) {
            return areWithinAllowedMargin(lhs.rxBytes, rhs.rxBytes) ? 0 : lhs.rxBytes > rhs.rxBytes ? 1 : - 1;
        }
    };

    /**
     * Keeps a process if some process has traffic in the opposite direction that is within the allowed margin
     * of this process's traffic in the given direction (a process's RX is matched against all TX values and
     * vice versa).
     */
    public static final Filter correspondingOppositeDirectionTrafficFilter = new Filter() {

        // This filter is a single static instance, so these sets hold the snapshots from the most
        // recent prepare call.
        private final Set<TrafficSnapshot> snapshotsOrderedByTx = new TreeSet<TrafficSnapshot>(txComparator);
        private final Set<TrafficSnapshot> snapshotsOrderedByRx = new TreeSet<TrafficSnapshot>(rxComparator);

        @Override
        public boolean shouldFixProcessTraffic(Entry<String, TrafficSnapshot> process,
                                               long nonMobileTraffic,
                                               TypeOfTraffic typeOfTraffic) {
            // For RX, the process's RX count is wrapped as a TX value and looked up in the
            // TX-ordered set, and the reverse for TX. The sets include the process's own snapshot,
            // so a process whose RX and TX are within margin of each other matches itself.
            return typeOfTraffic == TypeOfTraffic.RX ?
                    snapshotsOrderedByTx.contains(new TrafficSnapshot(0, process.getValue().rxBytes)) :
                    snapshotsOrderedByRx.contains(new TrafficSnapshot(process.getValue().txBytes, 0));
        }

        @Override
        public String toString() {
            return "corresponding_opposite_direction_traffic_filter";
        }

        @Override
        public void prepare(DiffParams diffParams) {
            super.prepare(diffParams);

            // before every filter run need to create a new search structure in order to be able to find process
            // traffic corresponding to other processes traffic.
            snapshotsOrderedByRx.clear();
            snapshotsOrderedByTx.clear();
            Collection<TrafficSnapshot> allSnapshots =
                    diffParams.snapshot.getProcessTrafficSnapshot().allTrafficSnapshots();
            // Adding through the margin comparators collapses near-equal values into whichever
            // snapshot was inserted first.
            snapshotsOrderedByTx.addAll(allSnapshots);
            snapshotsOrderedByRx.addAll(allSnapshots);
        }
    };

    public static final Filter foregroundAppsFilter = new Filter() {
        @Override
        public boolean shouldFixProcessTraffic(Entry<String, TrafficSnapshot> process,
                                               long nonMobileTraffic,
                                               TypeOfTraffic typeOfTraffic) {
            // Keeps only processes whose name is in the DiffParams foreground package list; this
            // reads diffParams, so prepare must have run first.
            return ProcessWithOom.checkIfAppNameIsInIterable(diffParams.foregroundPackages, process.getKey());
        }

        @Override
        public String toString() {
            return "foreground_apps_filter";
        }
    };

    private static boolean areWithinAllowedMargin(long one, long other) {
        // Each side must be at least 90% of the other: 950 and 1000 pass (950 >= 900 and 1000 >=
        // 855), while 800 and 1000 fail. Multiplying by 0.9 makes the comparison run in floating
        // point.
        return one >= other * 0.9 && other >= one * 0.9;
    }

    public static Iterable<Filter> getFiltersByNames(String[] filterNames) {
        // Keys are each filter's toString value, so changing a toString changes which configured
        // names resolve.
        Map<String, Filter> filtersByName = ImmutableMap.of(
                minimumAmountOfBytesFilter.toString(), minimumAmountOfBytesFilter,
                equalNumberOfBytesWithinMarginFilter.toString(), equalNumberOfBytesWithinMarginFilter,
                correspondingOppositeDirectionTrafficFilter.toString(), correspondingOppositeDirectionTrafficFilter,
                foregroundAppsFilter.toString(), foregroundAppsFilter);

        List<Filter> result = new ArrayList<Filter>(filterNames.length);
        for (int i = 0; i < filterNames.length; i++) {
            // Unknown names are skipped silently, repeated names add the same filter again, and
            // the result follows the input order.
            if (filtersByName.containsKey(filterNames[i])) {
                result.add(filtersByName.get(filterNames[i]));
            }
        }

        return result;
    }

    private static long getBytesByTrafficType(Entry<String, TrafficSnapshot> process, TypeOfTraffic typeOfTraffic) {
        // Any type other than RX reads the TX bytes.
        return typeOfTraffic == TypeOfTraffic.RX ? process.getValue().rxBytes : process.getValue().txBytes;
    }
}
