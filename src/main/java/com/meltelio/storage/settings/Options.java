/*
 * Adapts stored preferences to small get/set interfaces so callers can read settings without
 * knowing the storage. Option reports a missing value as absent, while AlwaysAvailableOption never
 * does: its wrapper takes a default from the subclass, writes it back on the first read and
 * returns it. The synchronized variant serialises that first write. The make* factories bind an
 * Option to a FileBackedPreference's typed getters and setters, hardCodedBoolean gives an option
 * whose set does nothing, and ReadOnlyOption gives one whose set throws.
 */
package com.meltelio.storage.settings;

import com.google.common.base.Optional;

public class Options {

    public static Option<Integer> makeInteger(final FileBackedPreference fileBackedPreference) {
        return new Option<Integer>() {

            @Override
            public Optional<Integer> get() {
                return fileBackedPreference.getInt();
            }

            @Override
            public void set(Integer value) {
                fileBackedPreference.setInt(value);
            }
        };
    }

    public static Option<String> makeString(final FileBackedPreference fileBackedPreference) {
        return new Option<String>() {

            @Override
            public Optional<String> get() {
                return fileBackedPreference.getString();
            }

            @Override
            public void set(String value) {
                fileBackedPreference.setString(value);
            }
        };
    }

    public static Option<Boolean> makeBoolean(final FileBackedPreference fileBackedPreference) {
        return new Option<Boolean>() {

            @Override
            public Optional<Boolean> get() {
                return fileBackedPreference.getBoolean();
            }

            @Override
            public void set(Boolean value) {
                fileBackedPreference.setBoolean(value);
            }
        };
    }

    /**
     * Get returns the fixed value and set discards its argument, so this fits wherever an
     * Option<Boolean> is expected without touching storage.
     */
    public static Option<Boolean> hardCodedBoolean(final boolean value) {

        return new Option<Boolean>() {
            @Override
            public Optional<Boolean> get() {
                return Optional.of(value);
            }

            @Override
            public void set(Boolean val) {
            }
        };
    }

    /**
     * Combines makeInteger with a default. The first get on an unset or unparsable file writes the
     * default, e.g. 5, and later gets read that stored 5 back, even if a new wrapper is later made
     * with a different default.
     */
    public static AlwaysAvailableOption<Integer> makeAlwaysAvailableInteger(
                    final FileBackedPreference fileBackedPreference, final int defaultValue) {
        return new AlwaysAvailableOptionWrapper<Integer>(makeInteger(fileBackedPreference)) {

            @Override
            protected Integer defaultValue() {
                return defaultValue;
            }
        };
    }

    public static AlwaysAvailableOption<Boolean> makeAlwaysAvailableBoolean(
                    final FileBackedPreference fileBackedPreference, final boolean defaultValue) {
        return new AlwaysAvailableOptionWrapper<Boolean>(makeBoolean(fileBackedPreference)) {

            @Override
            protected Boolean defaultValue() {
                return defaultValue;
            }
        };
    }

    public static interface Option<T> {
        public abstract Optional<T> get();

        public abstract void set(T val);
    }

    /**
     * Adds removal of the stored value, after which get reports absent again.
     */
    public static interface ClearableOption<T> extends Option<T> {
        public abstract void clear();
    }

    public static interface AlwaysAvailableOption<T> {

        public abstract T get();

        public abstract void set(T val);
    }

    public static abstract class AlwaysAvailableOptionWrapper<T> implements
                    AlwaysAvailableOption<T> {

        protected final Option<T> backingOption;

        public AlwaysAvailableOptionWrapper(Option<T> backingOption) {
            this.backingOption = backingOption;
        }

        protected abstract T defaultValue();

        /**
         * The default goes through set before it is returned, so the value is fixed from the first
         * read onward and every other reader of the backing store sees it too.
         */
        public T get() {
            Optional<T> value = backingOption.get();
            if (value.isPresent()) {
                return value.get();
            } else {
                T defaultValue = defaultValue();
                set(defaultValue);
                return defaultValue;
            }
        }

        public void set(T value) {
            backingOption.set(value);
        }
    }

    /**
     * The first read takes no lock, for the common case where a value is present. On a miss the
     * value is read again under the lock, so when threads race on an unset option, only the first
     * one inside the lock writes the default, provided the backing get sees that write. The lock
     * belongs to this wrapper, so two wrappers over the same store do not coordinate.
     */
    public static abstract class SynchronizedAlwaysAvailableOptionWrapper<T> extends
                    AlwaysAvailableOptionWrapper<T> {

        private final Object lock = new Object();

        public SynchronizedAlwaysAvailableOptionWrapper(Option<T> backingOption) {
            super(backingOption);
        }

        @Override
        public T get() {
            Optional<T> value = backingOption.get();
            if (value.isPresent()) {
                return value.get();
            } else {
                synchronized (lock) {
                    value = backingOption.get();
                    if (value.isPresent()) {
                        return value.get();
                    } else {
                        T defaultValue = defaultValue();
                        set(defaultValue);
                        return defaultValue;
                    }
                }
            }
        }
    }

    /**
     * Subclasses implement only get, and any set call throws UnsupportedOperationException.
     */
    public static abstract class ReadOnlyOption<T> implements Option<T> {

        @Override
        public void set(T value) {
            throw new UnsupportedOperationException("This is a read-only option.");
        }
    }
}
