/*
 * Uploads one analytics batch per call as a single blocking HTTP POST and reports the result to an
 * UploaderCallback. upload builds the request through createRequest. createRequest sets three
 * fixed headers and gets a URL-encoded form body from bodyFromPayload, then hands that body to
 * OkHttpGzipUtils. The call runs on the client the subclass supplies. Subclasses provide the
 * client, user agent and access token, and may replace the endpoint.
 */
package com.facebook.analytics2.uploader.okhttp;

import android.content.Context;

import com.facebook.analytics2.logger.BatchPayload;
import com.facebook.analytics2.logger.UploadJob;
import com.facebook.analytics2.logger.Uploader;
import com.facebook.analytics2.logger.UploaderCallback;
import com.facebook.crudolib.urlencode.AsciiOutputStreamWriter;
import com.facebook.crudolib.urlencode.UrlEncodingWriter;
import com.facebook.debug.log.BLog;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;

/**
 * An Uploader that uses an {@link OkHttpClient} instance to upload to the analytics
 * endpoint.
 */
public abstract class OkHttpAnalyticsUploader implements Uploader {

  private static final String TAG = "OkHttpAnalyticsUploader";

  private static final String DEFAULT_ENDPOINT_URL =
      "https://graph.facebook.com/logging_client_events";
  private static final MediaType WWW_FORM_URLENCODED_CONTENT_TYPE =
      MediaType.parse("application/x-www-form-urlencoded");

  private static final String USER_AGENT_HEADER_NAME = "User-Agent";
  private static final String FB_API_REQ_FRIENDLY_NAME_HEADER_NAME = "fb_api_req_friendly_name";
  private static final String FB_API_CALLER_CLASS_HEADER_NAME = "fb_api_caller_class";

  /**
   * Filled lazily by getClassName with the concrete subclass name from getClass(), then reused for
   * the caller-class header on every request.
   */
  private String mCachedClassName;

  public OkHttpAnalyticsUploader(Context applicationContext) {
  }

  protected String getEndpointUrl() {
    return DEFAULT_ENDPOINT_URL;
  }

  protected abstract OkHttpClient getClient();

  protected abstract String getUserAgent();

  /**
   * May return null, in which case bodyFromPayload leaves the access_token field out of the form.
   */
  protected abstract String getAccessToken();

  private String getClassName() {
    if (mCachedClassName == null) {
      mCachedClassName = this.getClass().getName();
    }
    return mCachedClassName;
  }

  @Override
  public void upload(UploadJob job, UploaderCallback callback) {
    BatchPayload batch = job.getBatchPayload();
    Request request = createRequest(batch);
    BLog.d(TAG, "upload: request=%s", request);
    try {
      // Blocks until the response arrives, and the body is written during execute, so an
      // IOException from writeTo also goes to onFailure.
      Response response = getClient().newCall(request).execute();
      // Every HTTP status, error codes included, reaches onSuccess with the body stream; only an
      // IOException takes the failure path.
      callback.onSuccess(response.code(), response.body().byteStream());
    } catch (IOException e) {
      callback.onFailure(e);
    }
  }

  private Request createRequest(final BatchPayload batch) {
    Headers.Builder headersBuilder = new Headers.Builder()
        .add(USER_AGENT_HEADER_NAME, getUserAgent())
        .add(FB_API_REQ_FRIENDLY_NAME_HEADER_NAME, "sendAnalyticsLog")
        .add(FB_API_CALLER_CLASS_HEADER_NAME, getClassName());

    RequestBody bodyWithoutGzip = bodyFromPayload(batch, getAccessToken());
    // The plain form body is wrapped by OkHttpGzipUtils, which also adds its own header to the
    // same builder before it is built.
    RequestBody body = OkHttpGzipUtils.gzippedBody(bodyWithoutGzip);
    OkHttpGzipUtils.addHttpHeader(headersBuilder);
    return new Request.Builder()
        .url(getEndpointUrl())
        .headers(headersBuilder.build())
        .post(body)
        .build();
  }

  private static RequestBody bodyFromPayload(
      final BatchPayload batch,
      final String accessToken) {
    // Content is produced in writeTo, so the batch is streamed into the sink instead of being
    // built up front.
    return new RequestBody() {
      @Override
      public MediaType contentType() {
        return WWW_FORM_URLENCODED_CONTENT_TYPE;
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
        SinkFormEncoder encoder = new SinkFormEncoder(sink);
        if (accessToken != null) {
          encoder.write("access_token", accessToken);
        }
        encoder.write("format", "json")
            .write("compressed", "0");

        if (batch.isMultiBatch()) {
          encoder.write("multi_batch", "1");
        }
        // Written with no value and kept last, because the batch bytes streamed next become its
        // value; with token abc and one batch the body starts
        // access_token=abc&format=json&compressed=0&message= followed by the encoded payload.
        encoder.write("message", null);

        // This stream writes into the same sink, so the payload lands right after the form fields.
        OutputStream outputStream = sink.outputStream();
        batch.writeRawTo(
            new UrlEncodingWriter(
                new AsciiOutputStreamWriter(outputStream)));
      }
    };
  }
}
