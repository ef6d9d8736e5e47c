package com.facebook.common.locale;

import com.google.common.collect.ImmutableSet;

/**
 * List of all locales we have translations for.
 */
public abstract class SupportedLanguages {

    /**
     * Type of language set we can retrieve
     */
    public static enum Type
    {
        // the languages that are included as assets
        ASSET,

        // the languages that can be downloaded
        DOWNLOAD,
    }

    /**
     * Sets the listener to notify when the supported languages change.
     */
    public void setListener(Listener listener) {}

    /**
     * Returns list of supported languages as standard Java locales.
     */
    public abstract ImmutableSet<String> get();

    /**
     * Returns list of supported languages for a given type of language set
     * The languages are returned as standard Java locales.
     */
    public abstract ImmutableSet<String> get(Type type);

    /**
     * The base setListener ignores the listener, so only subclasses that override it ever send
     * this notification.
     */
    public interface Listener {
        /**
         * The list of supported languages has changed.
         */
        void onSupportedLanguagesChanged();
    }
}
