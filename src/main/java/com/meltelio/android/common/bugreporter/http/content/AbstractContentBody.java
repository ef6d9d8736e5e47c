package com.meltelio.android.common.bugreporter.http.content;

import com.google.common.base.Preconditions;

/**
 * A body that knows its MIME type; subclasses supply the data, its length and its encoding.
 */
public abstract class AbstractContentBody implements ContentBody {

    private final String mimeType;
    private final String mediaType;
    private final String subType;

    public AbstractContentBody(final String mimeType) {
        this.mimeType = Preconditions.checkNotNull(mimeType, "MIME type may not be null");
        // "image/png" gives media type "image" and sub-type "png"; without a slash there is no
        // sub-type.
        int slash = mimeType.indexOf('/');
        // Only the first slash splits: "a/b/c" gives media type "a" and sub-type "b/c".
        if (slash != -1) {
            mediaType = mimeType.substring(0, slash);
            // A trailing slash, as in "image/", gives an empty sub-type, not null.
            subType = mimeType.substring(slash + 1);
        } else {
            mediaType = mimeType;
            subType = null;
        }
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getMediaType() {
        return mediaType;
    }

    @Override
    public String getSubType() {
        return subType;
    }
}
