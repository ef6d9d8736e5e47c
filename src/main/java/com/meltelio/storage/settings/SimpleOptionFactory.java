/*
 * Builds SimpleOption instances over one SharedPreferences and executor, each with a ValueAccessor
 * for its type. Every accessor pairs a getter that has a fallback with a setter and a shouldSet.
 * The shouldSet is true when the key is missing or the stored value differs, so SimpleOption
 * writes and notifies only on real changes. The optional listener passed to the constructor is
 * attached to every option created.
 */
package com.meltelio.storage.settings;

import android.content.SharedPreferences;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import org.joda.time.DateTime;

public class SimpleOptionFactory {
    private final SharedPreferences settings;
    private final ExecutorService executorService;
    private final Optional<SimpleOption.OnChangeListener> onChangeListener;

    /**
     * With no listener, options built by this factory never send change notifications.
     */
    public SimpleOptionFactory(SharedPreferences settings, ExecutorService executorService) {
        this(settings, executorService, Optional.<SimpleOption.OnChangeListener>absent());
    }

    public SimpleOptionFactory(SharedPreferences settings,
                    ExecutorService executorService,
                    Optional<SimpleOption.OnChangeListener> onChangeListener) {
        this.settings = settings;
        this.executorService = executorService;
        this.onChangeListener = onChangeListener;
    }

    public SimpleOption<Boolean> createBooleanOption(String settingKey) {
        return createOption(settingKey, new ValueAccessor<Boolean>() {

            @Override
            public Boolean get(SharedPreferences preference, String key) {
                // The false fallback reaches SimpleOption only as the old value of a missing key,
                // because its get checks contains first.
                return preference.getBoolean(key, false);
            }

            @Override
            public void set(SharedPreferences.Editor editor, String key, Boolean value) {
                editor.putBoolean(key, value);
            }

            @Override
            public boolean shouldSet(SharedPreferences preference, String key, Boolean value) {
                return !preference.contains(key) ||
                                preference.getBoolean(key, false) != value;
            }
        });
    }

    public SimpleOption<Integer> createIntegerOption(String settingKey) {
        return createOption(settingKey, new ValueAccessor<Integer>() {

            @Override
            public Integer get(SharedPreferences preference, String key) {
                return preference.getInt(key, -1);
            }

            @Override
            public void set(SharedPreferences.Editor editor, String key, Integer value) {
                editor.putInt(key, value);
            }

            @Override
            public boolean shouldSet(SharedPreferences preference, String key, Integer value) {
                // Comparing the int result with the Integer argument unboxes value, so the test is
                // numeric, not by reference.
                return !preference.contains(key) ||
                                preference.getInt(key, -1) != value;
            }
        });
    }

    public SimpleOption<String> createStringOption(String settingKey) {
        return createOption(settingKey, new ValueAccessor<String>() {

            @Override
            public String get(SharedPreferences preference, String key) {
                return preference.getString(key, null);
            }

            @Override
            public void set(SharedPreferences.Editor editor, String key, String value) {
                editor.putString(key, value);
            }

            @Override
            public boolean shouldSet(SharedPreferences preference, String key, String value) {
                // The "" fallback does not apply here, since contains is checked first. equals is
                // called on the stored text, so the comparison is by content.
                return !preference.contains(key) ||
                                !preference.getString(key, "").equals(value);
            }
        });
    }
    
    public SimpleOption<Long> createLongOption(String settingKey) {
        return createOption(settingKey, new ValueAccessor<Long>() {
            public Long get(SharedPreferences preference, String key) {
                return preference.getLong(key, -1);
            }

            public void set(SharedPreferences.Editor edit, String key, Long value) {
                edit.putLong(key, value);
            }

            // As with integers, value is unboxed, so the comparison is numeric.
            public boolean shouldSet(SharedPreferences preference, String key, Long value) {
                return !preference.contains(key) ||
                                preference.getLong(key, -1) != value;
            }
        });
    }

    public SimpleOption<DateTime> createDateTimeOption(String settingKey) {
        return createOption(settingKey, new ValueAccessor<DateTime>() {
            // Stored as epoch milliseconds. A missing key yields the -1 fallback, one millisecond
            // before the epoch in DateTime's default zone, which SimpleOption sees only as the old
            // value.
            public DateTime get(SharedPreferences preference, String key) {
                long millis = preference.getLong(key, -1);
                return new DateTime(millis);
            }

            public void set(SharedPreferences.Editor editor, String key, DateTime value) {
                editor.putLong(key, value.getMillis());
            }

            @Override
            public boolean shouldSet(SharedPreferences preference, String key, DateTime value) {
                // Compares milliseconds only, so two DateTimes at the same instant in different
                // zones count as equal and nothing is written.
                return !preference.contains(key) ||
                                preference.getLong(key, -1) != value.getMillis();
            }
        });
    }

    /**
     * Declared as a plain Option, so callers holding this result cannot clear the key or set a
     * listener through it.
     */
    public Options.Option<String[]> createStringArrayOption(String settingKey) {
        return createOption(settingKey, new ValueAccessor<String[]>() {

            public String[] get(SharedPreferences preference, String key) {
                // Elements containing a comma split apart on read, e.g. {"a,b"} reads back as
                // {"a","b"}: the stored text has no escapes.
                return split(preference.getString(key, ""));
            }

            /**
             * An empty text is the empty array; trailing empty elements are kept.
             */
            private String[] split(String joined) {
                return joined.isEmpty() ? new String[0] : joined.split(",", -1);
            }

            public void set(SharedPreferences.Editor editor, String key, String[] value) {
                // Elements are joined with bare commas, so a one-element array {""} stores "" and
                // reads back as the empty array.
                editor.putString(key, Joiner.on(",").join(value));
            }

            @Override
            public boolean shouldSet(SharedPreferences preference, String key, String[] value) {
                // Compares the split form of the stored text. Setting {"a","b"} over stored "a,b"
                // is skipped, while setting {"a,b"} over the same text writes it again.
                return !preference.contains(key) ||
                                !Arrays.equals(split(preference.getString(key, "")), value);
            }
        });
    }

    /**
     * Each option gets the factory's listener when created. Options are not cached, so calling a
     * create method twice gives two independent options over the same key.
     */
    private <T> SimpleOption<T> createOption(String settingKey, ValueAccessor<T> accessor) {
        final SimpleOption<T> result =
                        new SimpleOption<T>(settings, settingKey, executorService, accessor);
        if (onChangeListener.isPresent()) {
            result.setOnChangeListener(onChangeListener.get());
        }
        return result;
    }
}
