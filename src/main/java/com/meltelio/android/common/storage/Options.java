/*
 * Adapts stored preferences into small get/set option objects. An Option returns an Optional,
 * while an AlwaysAvailableOption wraps an Option and always returns a value: when the backing
 * value is empty, it writes the default and returns it, so the default is stored on first read.
 * The synchronized wrapper makes concurrent first reads through it store the default once.
 * Factories bind options to FileBackedPreference's typed accessors or to a constant.
 */
package com.meltelio.android.common.storage;

import com.google.common.base.Optional;

public class Options {

    public static interface Option<T> {
        Optional<T> get();

        void set(T t);
    }

    public static interface AlwaysAvailableOption<T> {
        T get();

        void set(T t);
    }

    public static interface DeletableOption<T> extends Option<T> {
        void delete();
    }

    public static abstract class AlwaysAvailableOptionWrapper<T> implements AlwaysAvailableOption<T> {
        protected final Option<T> backingOption;

        protected abstract T defaultValue();

        public AlwaysAvailableOptionWrapper(Option<T> backingOption) {
            this.backingOption = backingOption;
        }

        /**
         * Example: with makeAlwaysAvailableInteger(file, 5) and no file, get returns 5 and writes
         * "5", so later reads come from the file. Stored text that fails to parse also reads as
         * absent and is overwritten by the default.
         */
        public T get() {
            Optional<T> result = this.backingOption.get();
            if (result.isPresent()) {
                return result.get();
            }
            T defaultValue = defaultValue();
            set(defaultValue);
            return defaultValue;
        }

        public void set(T val) {
            this.backingOption.set(val);
        }
    }

    public static abstract class SynchronizedAlwaysAvailableOptionWrapper<T> extends AlwaysAvailableOptionWrapper<T> {
        private final Object lock;

        public SynchronizedAlwaysAvailableOptionWrapper(Option<T> backingOption) {
            super(backingOption);
            this.lock = new Object();
        }

        public T get() {
            // A value that is already stored is returned without taking the lock.
            Optional<T> result = this.backingOption.get();
            if (result.isPresent()) {
                return result.get();
            }
            T defaultValue;
            // Re-check under the lock so only one caller stores the default
            synchronized (this.lock) {
                result = this.backingOption.get();
                if (result.isPresent()) {
                    defaultValue = result.get();
                } else {
                    defaultValue = defaultValue();
                    set(defaultValue);
                }
            }
            return defaultValue;
        }
    }

    public static AlwaysAvailableOption<Integer> makeAlwaysAvailableInteger(FileBackedPreference file, final int defaultValue) {
        return new AlwaysAvailableOptionWrapper<Integer>(makeInteger(file)) {
            protected Integer defaultValue() {
                return Integer.valueOf(defaultValue);
            }
        };
    }

    public static AlwaysAvailableOption<Boolean> makeAlwaysAvailableBoolean(FileBackedPreference file, final boolean defaultValue) {
        return new AlwaysAvailableOptionWrapper<Boolean>(makeBoolean(file)) {
            protected Boolean defaultValue() {
                return Boolean.valueOf(defaultValue);
            }
        };
    }

    public static Option<Boolean> makeBoolean(final FileBackedPreference file) {
        return new Option<Boolean>() {
            public Optional<Boolean> get() {
                return file.getBoolean();
            }

            public void set(Boolean val) {
                // Unboxing means a null val throws NullPointerException; the same holds in
                // makeInteger's set.
                file.setBoolean(val.booleanValue());
            }
        };
    }

    /**
     * get always returns the constant and set discards its input, so an always-available wrapper
     * over this option never calls defaultValue.
     */
    public static Option<Boolean> hardCodedBoolean(final boolean value) {
        return new Option<Boolean>() {
            public Optional<Boolean> get() {
                return Optional.of(Boolean.valueOf(value));
            }

            public void set(Boolean val) {
            }
        };
    }

    public static Option<Integer> makeInteger(final FileBackedPreference file) {
        return new Option<Integer>() {
            public Optional<Integer> get() {
                return file.getInt();
            }

            public void set(Integer val) {
                file.setInt(val.intValue());
            }
        };
    }

    public static Option<String> makeString(final FileBackedPreference file) {
        return new Option<String>() {
            public Optional<String> get() {
                return file.getString();
            }

            public void set(String val) {
                file.setString(val);
            }
        };
    }
}
