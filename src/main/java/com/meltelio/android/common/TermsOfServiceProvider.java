/*
 * Supplies the terms-of-service and privacy-policy texts, plus an identifier for that pair, from a
 * private "legal" SharedPreferences file that acts as the cache. getContentWithTimeout answers
 * synchronously from that cache and seeds it from bundled fallback resources on first use.
 * startFetchingContent runs a background request whose reply overwrites the cache, and
 * cacheLegacyText overwrites it with bundled legacy texts. fromServerFuture, guarded by
 * fromServerLock, marks a running fetch so that at most one runs at a time. A cached entry without
 * an identifier gets a SHA-1 of its trimmed texts, which is stored back and compared with the
 * bundled identifier.
 */
package com.meltelio.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.hash.Hashing;
import com.google.common.io.CharStreams;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meltelio.android.common.client.WebApiClient;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.AndroidSpecs;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.AndroidUtils;

import dagger.Lazy;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.joda.time.Duration;

@Singleton
public class TermsOfServiceProvider {

    /**
     * The SerializedName values are the JSON field names of the server reply. Both texts are
     * required; the identifier may be null, and toCache's putString(null) removes the stored key,
     * so fromCache later computes a hash in its place.
     */
    public static class TermsOfServiceContent {
        @SerializedName("tos_text")
        public final String termsOfServiceText;

        @SerializedName("pp_text")
        public final String privacyPolicyText;

        @SerializedName("tos_pp_identifier")
        public final String termsPrivacyIdentifier;

        public TermsOfServiceContent(String termsOfServiceText, String privacyPolicyText,
                                     String termsPrivacyIdentifier) {
            this.termsOfServiceText = Preconditions.checkNotNull(termsOfServiceText);
            this.privacyPolicyText = Preconditions.checkNotNull(privacyPolicyText);
            this.termsPrivacyIdentifier = termsPrivacyIdentifier;
        }
    }

    private final ListeningExecutorService executorService;
    private final Provider<WebApiClient> serverClientProvider;
    private final Gson gson;
    private final Context context;
    private final SharedPreferences legalPrefs;
    private final Lazy<ErrorHelper> errorHelper;
    private final Eventer eventer;

    /**
     * Present only while a fetch is running. The task resets it to absent in its finally block, so
     * a new fetch can start after either success or failure.
     */
    private Optional<ListenableFuture<TermsOfServiceContent>> fromServerFuture = Optional.absent();
    private final Object fromServerLock = new Object();

    @Inject
    public TermsOfServiceProvider(ListeningExecutorService executorService,
                                  Provider<WebApiClient> serverClientProvider, Gson gson, Context context,
                                  Lazy<ErrorHelper> errorHelper, Eventer eventer) {
        this.executorService = executorService;
        this.serverClientProvider = serverClientProvider;
        this.gson = gson;
        this.context = context;
        this.errorHelper = errorHelper;
        this.eventer = eventer;

        // The keys kept in this file are "cached", "terms_of_service", "privacy_policy" and
        // "terms_privacy_identifier".
        legalPrefs = context.getSharedPreferences("legal", Context.MODE_PRIVATE);
    }

    /**
     * Starts fetching the current texts from the server, unless a fetch is already running. What
     * arrives replaces the cache, so later calls of getContentWithTimeout return it; a failed fetch
     * leaves the cache as it is.
     */
    public void startFetchingContent(){
        // The check and the assignment happen under one lock, so two concurrent callers cannot
        // both submit a fetch.
        synchronized (fromServerLock) {
            if (fromServerFuture.isPresent()) {
                return;
            }
            // Even if the task finishes at once, its finally block waits for fromServerLock, which
            // this thread holds until the assignment is done. So the reset always lands after the
            // future is stored.
            fromServerFuture = Optional.of(executorService.submit(new Callable<TermsOfServiceContent>() {
                @Override
                public TermsOfServiceContent call() throws Exception {
                    try {
                        // The client comes from the provider on every fetch. doBlocking runs the
                        // GET on the executor's thread, never the caller's.
                        final byte[] response = serverClientProvider.get()
                                .appendAppAction("tos_pp")
                                .appendLocale()
                                .doBlocking("GET");
                        final TermsOfServiceContent fromServer =
                                gson.fromJson(new String(response, Charsets.UTF_8), TermsOfServiceContent.class);
                        // Through the constructor, so a reply without both texts is refused.
                        final TermsOfServiceContent result = new TermsOfServiceContent(fromServer.termsOfServiceText,
                                fromServer.privacyPolicyText, fromServer.termsPrivacyIdentifier);
                        // The cache is written only on this success path, so any exception below
                        // leaves the previously cached texts in place.
                        toCache(result);
                        return result;
                    } catch (IOException e) {
                        // I/O failures, such as network errors, are only logged. Rethrowing makes
                        // the future fail.
                        Logger.w("Failed fetching ToS from the server: " + e);
                        throw e;
                    } catch (RuntimeException e) {
                        // Other failures are uploaded through ErrorHelper before rethrowing. These
                        // include a NullPointerException from a reply that lacks a text, or from
                        // an empty body that Gson decodes to null.
                        errorHelper.get().uploadInPublicReleases(e);
                        throw e;
                    } finally {
                        synchronized (fromServerLock) {
                            fromServerFuture = Optional.absent();
                        }
                    }
                }
            }));
        }
    }

    /**
     * Reads the whole raw resource as UTF-8 text. The finally block closes the stream even when
     * decoding fails.
     */
    private String readRawTextResource(int resourceId) throws IOException {
        InputStream in = AndroidUtils.rawResourceInputSupplier(context.getResources(), resourceId).getInput();
        try {
            return CharStreams.toString(new InputStreamReader(in, Charsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /**
     * Returns the ToS. This is synchronous. If a ToS is cached in our legalPrefs, we return that.  Otherwise we use one from rsrc and cache it.
     */
    public TermsOfServiceContent getContentWithTimeout(Duration timeout) {

        TermsOfServiceContent result;

        // Never waits for a server fetch. Any cached content, including a finished fetch's result,
        // wins.
        if (isCached()) {
            result = fromCache();
        } else {
            try {
                result = local();
                // Storing the fallback makes later calls, and fromCache's identifier check, see
                // the same texts until a fetch or cacheLegacyText replaces them.
                toCache(result);
            } catch (IOException e) {
                // Resource read failures are wrapped unchecked, so callers need not handle
                // IOException.
                throw new RuntimeException(e);
            }
        }

        return result;
    }

    /**
     * Caches the legacy text.
     */
    public void cacheLegacyText() {
        try {
            // Overwrites whatever is cached, including texts fetched from the server.
            toCache(legacy());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Use local fallback text from rsrc bundle. (I.e. checked in to the app.)
     */
    private TermsOfServiceContent local() throws IOException {
        Logger.w("Using local ToS");
        // All three values come from raw resources, the identifier included.
        return new TermsOfServiceContent(
                readRawTextResource(R.raw.fallback_terms_of_service),
                readRawTextResource(R.raw.fallback_privacy_policy),
                readRawTextResource(R.raw.fallback_terms_privacy_identifier));
    }

    /**
     * Use legacy text from rsrc bundle.
     */
    private TermsOfServiceContent legacy() throws IOException {
        Logger.w("Using legacy ToS");
        // The identifier is a fixed string, not read from resources.
        return new TermsOfServiceContent(
            readRawTextResource(R.raw.legacy_terms_of_service),
            readRawTextResource(R.raw.legacy_privacy_policy),
            "legacy_2014-7-21");
    }

    private boolean isCached() {
        // True only after toCache has run at least once.
        return legalPrefs.getBoolean("cached", false);
    }

    private TermsOfServiceContent fromCache() {
        String termsPrivacyIdentifier = legalPrefs.getString("terms_privacy_identifier", null);
        String termsOfServiceText = legalPrefs.getString("terms_of_service", null);
        String privacyPolicyText = legalPrefs.getString("privacy_policy", null);
        if (termsPrivacyIdentifier == null) {
            // No identifier stored: hash the cached tos and pp text, and take that
            // as the tos_pp identifier from now onwards for this user.
            String calculatedTermsPrivacyIdentifier = sha1HexOfTrimmedText(termsOfServiceText, privacyPolicyText);
            String privacyIdentifier;
            try {
                // The bundled fallback identifier is the reference for the check. If it cannot be
                // read, a placeholder string is used, which will not match, so the mismatch event
                // below is recorded.
                privacyIdentifier = readRawTextResource(R.raw.fallback_terms_privacy_identifier);
            } catch (IOException e) {
                privacyIdentifier = "UnableToReadResource";
            }

            // A mismatch only records an event with the hash, the bundled identifier and the
            // locale. The computed hash is kept either way.
            if (!calculatedTermsPrivacyIdentifier.equals(privacyIdentifier)) {
                eventer.addEvent("tos_pp_hash_not_match_identifier",
                                 ImmutableMap.of("calc_sha1_hex", calculatedTermsPrivacyIdentifier,
                                 "current_identifier", privacyIdentifier, "locale", AndroidSpecs.getLocale(context)));
            }

            termsPrivacyIdentifier = calculatedTermsPrivacyIdentifier;
            // Storing the hash means later calls take the stored identifier and skip this branch.
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            legalPrefs.edit().putString("terms_privacy_identifier", termsPrivacyIdentifier).apply();
        }

        return new TermsOfServiceContent(termsOfServiceText, privacyPolicyText, termsPrivacyIdentifier);
    }

    /**
     * Both texts are trimmed, so leading or trailing whitespace does not change the hash. They are
     * hashed in order, terms first, with no separator. The result is the 20-byte digest as 40
     * lowercase hex characters.
     */
    private String sha1HexOfTrimmedText(String termsOfServiceText, String privacyPolicyText) {
        return
                Hashing
                .sha1()
                    .newHasher()
                    .putString(termsOfServiceText.trim(), Charsets.UTF_8)
                    .putString(privacyPolicyText.trim(), Charsets.UTF_8)
                    .hash().toString();
    }

    /**
     * One editor and one apply store all four values together, so "cached" is never set without
     * the texts.
     */
    private void toCache(TermsOfServiceContent tos) {
        legalPrefs
                .edit()
                .putString("terms_of_service", tos.termsOfServiceText)
                .putString("privacy_policy", tos.privacyPolicyText)
                .putString("terms_privacy_identifier", tos.termsPrivacyIdentifier)
                .putBoolean("cached", true)
                .apply();
    }
}
