/*
 * Wraps one SharedPreferences key as a clearable option, with a ValueAccessor doing the
 * type-specific reads, writes and change test. Set updates memory at once, then commits on the
 * executor and notifies the optional listener there.
 */
package com.meltelio.storage.settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.google.common.base.Optional;

import java.util.concurrent.ExecutorService;

public class SimpleOption<T> implements Options.ClearableOption<T> {
    private final SharedPreferences settings;
    private final String settingKey;
    private final ValueAccessor<T> valueAccessor;
    private Optional<OnChangeListener> onChangeListener = Optional.absent();
    private final ExecutorService executorService;

    public static interface OnChangeListener {
        public void change(String key, Object oldValue, Object newValue);
    }

    public SimpleOption(SharedPreferences settings, String key,
                    ExecutorService executorService, ValueAccessor<T> valueAccessor) {
        this.settings = settings;
        this.settingKey = key;
        this.valueAccessor = valueAccessor;
        this.executorService = executorService;
    }

    /**
     * Contains is checked first because accessors return fallbacks such as -1 or false for a
     * missing key, which would otherwise look like stored values. fromNullable covers accessors
     * that return null.
     */
    public Optional<T> get() {
        return settings.contains(settingKey)
                        ? Optional.fromNullable(valueAccessor.get(settings, settingKey))
                        : Optional.<T>absent();
    }

    /**
     * Writes only when shouldSet reports a difference, so setting the current value neither writes
     * nor notifies. The old value is read before editing, and for a missing key it is the
     * accessor's fallback. apply makes the new value visible to get at once, and the listener runs
     * on the executor thread after commit.
     */
    public void set(final T value) {
        if (valueAccessor.shouldSet(settings, settingKey, value)) {
            final T oldValue = valueAccessor.get(settings, settingKey);
            final SharedPreferences.Editor editor = settings.edit();
            valueAccessor.set(editor, settingKey, value);
            editor.apply();
            executorService.execute(new Runnable() {

                @SuppressLint("CommitPrefEdits") 
                @Override
                public void run() {
                    editor.commit();
                    if (onChangeListener.isPresent()) {
                        onChangeListener.get().change(settingKey, oldValue, value);
                    }
                }
            });
        }
    }

    /**
     * Removes the key directly, with no shouldSet test and no listener call, so no change
     * notification is sent.
     */
    public void clear() {
        settings.edit().remove(settingKey).apply();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = Optional.of(listener);
    }
}
