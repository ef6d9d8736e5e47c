package com.facebook.common.collect;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Set backed by a list; in constant-time mode a map from element to list index makes lookups O(1),
 * otherwise lookups scan the list.
 */
public class ArraySet<T> implements Set<T> {
    private ArrayList<T> mList;
    private final boolean mIsConstantTime;
    /**
     * Null when not in constant-time mode; every use is guarded by mIsConstantTime.
     */
    private HashMap<T, Integer> mElementToIndexMap;

    public ArraySet() {
        this(true);
    }

    public ArraySet(final boolean isConstantTime) {
        mList = new ArrayList<T>();
        mIsConstantTime = isConstantTime;
        if (mIsConstantTime) {
            mElementToIndexMap = new HashMap<T, Integer>();
        }
    }

    private int indexOfElement(final Object element) {
        int indexOfElement;
        if (mIsConstantTime) {
            final Integer cachedIndex = mElementToIndexMap.get(element);
            if (cachedIndex != null) {
                indexOfElement = cachedIndex;
            } else {
                indexOfElement = -1;
            }
        } else {
            indexOfElement = mList.indexOf(element);
        }
        return indexOfElement;
    }

    private void removeIndexCacheOfElement(final Object element) {
        if (mIsConstantTime) {
            mElementToIndexMap.remove(element);
        }
    }

    private void updateIndexCacheOfElement(final T element, final int newIndex) {
        if (mIsConstantTime) {
            // Guards the invariant that the cached index really points at this element.
            Preconditions.checkState(Objects.equal(mList.get(newIndex), element));
            mElementToIndexMap.put(element, newIndex);
        }
    }

    @Override
    public boolean add(final T element) {
        boolean added = true;
        // Duplicates are rejected, so the list never holds two equal elements.
        if (this.indexOfElement(element) == -1) {
            mList.add(element);
            this.updateIndexCacheOfElement(element, mList.size() - 1);
        } else {
            added = false;
        }
        return added;
    }

    @Override
    public boolean addAll(final Collection<? extends T> collection) {
        boolean changed = false;
        final Iterator<? extends T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            // Keeps going after a failed add so every element is tried; the result is true if any
            // was added.
            changed |= this.add(iterator.next());
        }
        return changed;
    }

    @Override
    public void clear() {
        mList.clear();
        if (mIsConstantTime) {
            mElementToIndexMap.clear();
        }
    }

    @Override
    public boolean contains(final Object element) {
        return this.indexOfElement(element) != -1;
    }

    @Override
    public boolean containsAll(final Collection<?> collection) {
        boolean containsAll = true;
        final Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (!this.contains(iterator.next())) {
                containsAll = false;
                break;
            }
        }
        return containsAll;
    }

    public void ensureCapacity(final int size) {
        mList.ensureCapacity(size);
    }

    public T get(final int index) {
        return mList.get(index);
    }

    @Override
    public boolean isEmpty() {
        return mList.size() == 0;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            int currentIndex = -1;

            @Override
            public boolean hasNext() {
                // Reads the live size, so elements added during iteration are visited.
                return this.currentIndex + 1 < ArraySet.this.mList.size();
            }

            @Override
            public T next() {
                ++this.currentIndex;
                return ArraySet.this.mList.get(this.currentIndex);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Remove not supported for this set iterator");
            }
        };
    }

    /**
     * The resulting iteration order is not guaranteed.
     * The contract of Set interface says that the toArray() methods must return
     * an array containing all of the elements in the set in the same order as the iterator.
     * The logic of this class guarantees that the iterator (@Link {@link ArraySet#iterator()}) will return the same order as the toArray.
     * And the order is not necessarily the same as the insertion order.
     * So using the specific order that this collection has (using existing toArray or iterator) is not very robust
     * (unless the behaviour of this set is changed with such a contract).
     * It might be fine in few places (e.g. toString or logging),
     * but it should be avoided in most places
     */
    @Override
    public boolean remove(final Object element) {
        // Removal swaps the last element into the gap, so it is O(1) but reorders elements;
        // removing the element at index 0 of [a, b, c] leaves [c, b].
        final int indexOfElement = this.indexOfElement(element);
        boolean removed;
        if (indexOfElement == -1) {
            removed = false;
        } else {
            final T removedElement = mList.get(indexOfElement);
            // Fails if the index cache has drifted out of step with the list.
            Preconditions.checkState(Objects.equal(removedElement, element));
            final int lastIndex = mList.size() - 1;
            if (indexOfElement < lastIndex) {
                final T replacement = mList.get(lastIndex);
                mList.set(indexOfElement, replacement);
                // The moved element's cached index must follow it, or later lookups would hit the
                // wrong slot.
                this.updateIndexCacheOfElement(replacement, indexOfElement);
            }
            // Done after the replacement update, so removing the last element does not leave a
            // stale map entry behind.
            this.removeIndexCacheOfElement(element);
            // Always trims the tail; the removed element's slot was already overwritten unless it
            // was the last one.
            mList.remove(lastIndex);
            removed = true;
        }
        return removed;
    }

    @Override
    public boolean removeAll(final Collection<?> collection) {
        boolean changed = false;
        final Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            // Every element is tried; the result is true if any was removed.
            changed |= this.remove(iterator.next());
        }
        return changed;
    }

    @Override
    public boolean retainAll(final Collection<?> c) {
        throw new UnsupportedOperationException("Operation not supported by this set");
    }

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public Object[] toArray() {
        return mList.toArray();
    }

    @Override
    public <T> T[] toArray(final T[] array) {
        return mList.toArray(array);
    }
}
