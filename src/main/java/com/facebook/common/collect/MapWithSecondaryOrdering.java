/*
 * Keeps a hash map from keys to values alongside a list of the same values sorted by a comparator,
 * so values can be read by key or in order. put and remove keep both structures in step, and
 * lookups by key go straight to the map. getOrderedListIndex binary-searches the list, then scans
 * the equal-comparing values for the identical instance. Outside code sees both only through
 * unmodifiable views, so every change must go through put, remove or clear.
 */
package com.facebook.common.collect;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapWithSecondaryOrdering<K, V> extends AbstractMap<K, V> {
    private final Comparator<V> comparator;
    private final Map<K, V> internalMap;
    private final List<V> orderedList;
    private final Map<K, V> unmodifiableInternalMap;
    private final List<V> unmdofiableOrderedList;

    public MapWithSecondaryOrdering(final Comparator<V> comparator) {
        this.comparator = comparator;
        internalMap = Maps.newHashMap();
        orderedList = Lists.newArrayList();
        unmodifiableInternalMap = Collections.unmodifiableMap(this.internalMap);
        unmdofiableOrderedList = Collections.unmodifiableList(this.orderedList);
    }

    public static <K, V> MapWithSecondaryOrdering<K, V> create(final Comparator<V> comparator) {
        return new MapWithSecondaryOrdering<K, V>(comparator);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return unmodifiableInternalMap.entrySet();
    }

    public List<V> getOrderedList() {
        return unmdofiableOrderedList;
    }

    /**
     * Returns the negative binarySearch result when no equal-comparing value exists, or -1 when
     * equal-comparing values exist but none is this same instance.
     */
    public int getOrderedListIndex(final V value) {
        final int index = Collections.binarySearch(orderedList, value, comparator);
        if (index < 0) {
            return index;
        }
        // Equal-comparing values may sit on either side of the search hit; match by identity.
        for (int i = index; i < orderedList.size(); ++i) {
            final V candidate = orderedList.get(i);
            if (comparator.compare(value, candidate) != 0) {
                break;
            }
            if (value == candidate) {
                return i;
            }
        }
        // This second pass covers the part of the run below the hit; each pass stops at the first
        // value that compares unequal.
        for (int j = index - 1; j >= 0; --j) {
            final V candidate = orderedList.get(j);
            if (comparator.compare(value, candidate) != 0) {
                break;
            }
            if (value == candidate) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Example: list [1,3,3,5] with 3 inserted. If the search hits index 1, insertIndex walks from
     * 2 to 3, giving [1,3,3,3,5], so equal values keep insertion order. Inserting 4 instead makes
     * binarySearch return -4, and insertIndex becomes 3.
     */
    private void insertToOrderedList(final V value) {
        int insertIndex;
        final int index = Collections.binarySearch(orderedList, value, comparator);
        if (index >= 0) {
            // Insert after the run of equal-comparing values.
            insertIndex = index + 1;
            while (insertIndex < orderedList.size()
                    && comparator.compare(orderedList.get(insertIndex - 1), orderedList.get(insertIndex)) == 0) {
                ++insertIndex;
            }
        }
        else {
            insertIndex = -(index + 1);
        }
        orderedList.add(insertIndex, value);
    }

    @Override
    public void clear() {
        internalMap.clear();
        orderedList.clear();
    }

    @Override
    public boolean containsKey(final Object key) {
        return internalMap.containsKey(key);
    }

    @Override
    public V get(final Object key) {
        return internalMap.get(key);
    }

    @Override
    public V put(final K key, final V value) {
        final V oldValue = this.get(key);
        if (oldValue != null) {
            // A new value that sorts equal to the old one takes the old one's list slot, with no
            // re-sort; otherwise the old entry is removed and the new value inserted by search.
            if (comparator.compare(oldValue, value) == 0) {
                final int orderedListIndex = this.getOrderedListIndex(oldValue);
                if (orderedListIndex < 0) {
                    throw new RuntimeException("The collection is in an invalid state");
                }
                orderedList.set(orderedListIndex, value);
            }
            else {
                this.remove(key);
                this.insertToOrderedList(value);
            }
        }
        else {
            this.insertToOrderedList(value);
        }
        internalMap.put(key, value);
        return oldValue;
    }

    @Override
    public V remove(final Object key) {
        // The value is taken out of the map first and then found by identity in the list; no list
        // match means the two structures disagree, and the method throws.
        final V removed = internalMap.remove(key);
        if (removed != null) {
            final int orderedListIndex = this.getOrderedListIndex(removed);
            if (orderedListIndex < 0) {
                throw new RuntimeException("The collection is in an invalid state");
            }
            orderedList.remove(orderedListIndex);
        }
        return removed;
    }

    @Override
    public int size() {
        return internalMap.size();
    }
}
