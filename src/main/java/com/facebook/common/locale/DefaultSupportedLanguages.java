/*
 * Reports a fixed set of language codes as the supported languages, returning the same immutable
 * set on every call, and reports an empty set for both asset and downloadable languages.
 */
package com.facebook.common.locale;

import com.google.common.collect.ImmutableSet;

import javax.inject.Inject;

public class DefaultSupportedLanguages extends SupportedLanguages {

    /**
     * Entries are bare language codes without a region; Locales also accepts a locale whose
     * language part is listed, so en_US passes through its language en.
     */
    private static final ImmutableSet<String> SUPPORTED_LANGUAGES =
            ImmutableSet.of(
                    "af",
                    "ar",
                    "bn",
                    "cs",
                    "da",
                    "de",
                    "el",
                    "en",
                    "es",
                    "fi",
                    "fil",
                    "fr",
                    "gu",
                    "hi",
                    "in",
                    "it",
                    "ja",
                    "kn",
                    "ko",
                    "ml",
                    "mr",
                    "ms",
                    "nb",
                    "nl",
                    "pa",
                    "pl",
                    "pt",
                    "ru",
                    "sv",
                    "ta",
                    "te",
                    "th",
                    "tl",
                    "tr",
                    "vi",
                    "zh");

    @Inject
    public DefaultSupportedLanguages() {}

    @Override
    public ImmutableSet<String> get() {
        return SUPPORTED_LANGUAGES;
    }

    @Override
    public ImmutableSet<String> get(Type type) {
        // The type argument is ignored, so ASSET and DOWNLOAD both yield an empty set.
        return ImmutableSet.of();
    }
}
