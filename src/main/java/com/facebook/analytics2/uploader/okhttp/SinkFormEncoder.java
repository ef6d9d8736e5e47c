/*
 * Writes key=value pairs as form-urlencoded text straight into an Okio sink, with & between pairs
 * and each key and value UTF-8 percent-encoded.
 */
package com.facebook.analytics2.uploader.okhttp;

import java.io.IOException;
import java.net.URLEncoder;

import okio.BufferedSink;

class SinkFormEncoder {

  private final BufferedSink mSink;
  private boolean mHasFields = false;

  public SinkFormEncoder(BufferedSink sink) {
    mSink = sink;
  }

  SinkFormEncoder write(String key, String value) throws IOException {
    if (mHasFields) {
      mSink.writeUtf8("&");
    }
    mSink.writeUtf8(URLEncoder.encode(key, "UTF-8"))
        .writeUtf8("=");
    // A null value leaves just "key=", so a caller can stream the value itself afterwards.
    if (value != null) {
      mSink.writeUtf8(URLEncoder.encode(value, "UTF-8"));
    }
    mHasFields = true;
    return this;
  }
}
