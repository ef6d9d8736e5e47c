package com.meltelio.android.common.bugreporter.http.content;

/**
 * Describes the content of one body part: its MIME type (split into media type and sub-type),
 * charset, transfer encoding and length.
 */
public interface ContentDescriptor {

    /**
     * @return the full MIME type, e.g. "image/png"
     */
    String getMimeType();

    /**
     * @return the media type, the part before the slash ("image" of "image/png")
     */
    String getMediaType();

    /**
     * @return the sub-type, the part after the slash ("png" of "image/png"), or {@code null}
     */
    String getSubType();

    /**
     * @return the charset of a text body, or {@code null} for binary content
     */
    String getCharset();

    /**
     * @return the transfer encoding, e.g. "binary" or "8bit"
     */
    String getTransferEncoding();

    /**
     * @return the length in bytes, or -1 if it is not known
     */
    long getContentLength();
}
