package com.facebook.common.locale;

import android.content.res.Resources;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/** Locale information and fetching for the app. */
@Singleton
public class Locales {
    /**
     * This is the fallback whenever the app locale is not in the supported set.
     */
    static final Locale DEFAULT_LOCALE = new Locale("en", "US");
    /**
     * Always accepted by getApplicationLocale even though it is not in the supported list.
     */
    static final Locale FB_HASH_LOCALE = new Locale("fb", "HA");
    private final Set<Listener> mListeners;
    private final SupportedLanguages mSupportedLanguages;
    /**
     * Held in a field so the same instance is handed to SupportedLanguages and stays reachable for
     * the life of this object.
     */
    private final SupportedLanguages.Listener listener = new SupportedLanguages.Listener() {
        @Override
        public void onSupportedLanguagesChanged() {
            notifySupportedLanguagesChanged();
        }
    };

    private final Provider<Locale> mLocaleProvider;

    @Inject
    public Locales(
            SupportedLanguages supportedLanguages,
            Provider<Locale> localeProvider) {
        mSupportedLanguages = supportedLanguages;
        // This registers the listener before mListeners is assigned, so a callback made from
        // inside setListener would find mListeners null.
        mSupportedLanguages.setListener(listener);
        mLocaleProvider = localeProvider;
        // A plain HashSet is guarded by the synchronized add, remove and notify methods.
        mListeners = Sets.newHashSet();
    }

    public Locale getApplicationLocale() {
        Locale appLocale = getUnfilteredApplicationLocale();
        // Do not waterfall if the user specifically set their language to fb_HA
        ImmutableSet<String> supportedLanguages = mSupportedLanguages.get();
        // The full string is tried first, then only the language, so "en_GB" passes through "en".
        // For example, "xx_YY" with neither in the set becomes en_US.
        if (!(supportedLanguages.contains(appLocale.toString())
                || supportedLanguages.contains(appLocale.getLanguage())
                || appLocale.toString().equals(FB_HASH_LOCALE.toString()))) {
            appLocale = DEFAULT_LOCALE;
        }
        return appLocale;
    }

    private Locale getUnfilteredApplicationLocale() {
        return mLocaleProvider.get();
    }

    /**
     * The Facebook platform locale which the server understands. The key difference here is that it
     * may vary based on {@link #getSupportedLanguages()}.
     */
    public String getFacebookPlatformLocaleString() {
        // The result is filtered, so an unsupported locale maps as en_US.
        return FBLocaleMapper.mapLocale(getApplicationLocale());
    }

    /**
     * The Facebook platform locale which the server understands. This is the unfiltered version
     * which should only be used for growth critical requests.
     */
    public String getGrowthCriticalFacebookPlatformLocaleString() {
        // Skips the supported-language check, so the raw provider locale is sent even when no
        // translation exists.
        return FBLocaleMapper.mapLocale(getUnfilteredApplicationLocale());
    }

    public Locale getDeviceLocale() {
        // Reads the system configuration rather than the injected provider, so it can differ from
        // the app locale.
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Returns languages that the user can choose to use instead of their device's default language.
     *
     * <p>Languages are represented in the same format as what's returned by
     * {@link Locale#toString()} (for e.g., "en" or "en_US").
     */
    public ImmutableSet<String> getSupportedLanguages() {
        return mSupportedLanguages.get();
    }

    /**
     * Gets the locale configured for the app, as given by the locale provider.
     *
     * @deprecated This is for verifying the right Locale is used, in most cases you should use
     * getDeviceLocale() to get the locale retrieved from the Android OS.
     */
    @Deprecated
    public Locale getConfiguredDeviceLocale() {
        return mLocaleProvider.get();
    }

    /**
     * Gets the configured locale as a string.
     *
     * @deprecated This is for verifying the right Locale is used, in most cases you should use
     * getDeviceLocale() to get the locale retrieved from the Android OS.
     */
    @Deprecated
    public String getConfiguredDeviceLocaleString() {
        return getConfiguredDeviceLocale().toString();
    }

    public synchronized void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    private synchronized void notifySupportedLanguagesChanged() {
        // The lock is held while listeners run, so a listener that adds or removes a listener in
        // the callback triggers a ConcurrentModificationException on the HashSet.
        for (Listener listener : mListeners) {
            listener.onSupportedLanguagesChanged(this);
        }
    }

    public interface Listener {
        void onSupportedLanguagesChanged(Locales locales);
    }
}
