package com.meltelio.android.common.utils;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

/**
 * Builds a styled text from plain parts, then swaps [[token]]-style placeholders for text carrying
 * a span (a link, a colour...).
 */
public class StyledStringBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * The parts come as texts already read from the resources.
     */
    public StyledStringBuilder(Resources resources) {
    }

    public StyledStringBuilder append(CharSequence text) {
        builder.append(text);
        return this;
    }

    /**
     * Replaces the first occurrence of the token with the text and spans the text; a text without
     * the token stays as it is.
     */
    public StyledStringBuilder replaceToken(String token, CharSequence text, Object span, int flags) {
        // The search covers the whole text built so far, including texts from earlier
        // replacements.
        int start = builder.toString().indexOf(token);
        if (start >= 0) {
            builder.replace(start, start + token.length(), text);
            // The span covers exactly the new text. Setting a span object that is already set
            // moves it, so each token needs its own span.
            builder.setSpan(span, start, start + text.length(), flags);
        }
        return this;
    }

    public SpannableString toSpannableString() {
        // A copy of the text and its spans, so later changes to the builder do not reach it.
        return new SpannableString(builder);
    }
}
