/*
 * Builds HTTP requests fluently and runs them through one OkHttpClient shared by every instance.
 * Path segments and query parameters accumulate in a Uri.Builder and headers in a Headers.Builder.
 * A single request body is held, and each body setter replaces it. doAsync assembles the request
 * and enqueues it, and the future completes with the body bytes only on status 200. doBlocking
 * waits on that future.
 */
package com.meltelio.android.common.client;

import android.net.Uri;
import android.util.Base64;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.Gson;
import com.meltelio.android.common.FutureUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MeltelioExecutors;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * T is the concrete subclass, so every setter returns that subclass and chained calls keep access
 * to its own methods.
 */
public abstract class ServerClient<T extends ServerClient<T>> {

    protected final Uri.Builder builder;
    private static final Gson gson = new Gson();
    private final Headers.Builder headersBuilder = new Headers.Builder();

    /**
     * A single instance of {@code OkHttpClient}, shared by all requests.
     */
    private static OkHttpClient sharedClient = null;
    /**
     * Stays null until a body setter runs; the last setter called wins.
     */
    private RequestBody requestBody = null;

    protected ServerClient(Uri uri) {
        this.builder = uri.buildUpon();
    }

    /**
     * Implementations return this, typed as T, so the fluent setters can hand back the subclass.
     */
    protected abstract T self();

    public T appendPath(String newSegment) {
        builder.appendPath(newSegment);
        return self();
    }

    public T appendQuery(String key, String value) {
        builder.appendQueryParameter(key, value);
        return self();
    }

    public T setRequestBody(RequestBody requestBody) {
        // A null body is rejected with NullPointerException instead of reaching the request.
        this.requestBody = Preconditions.checkNotNull(requestBody);
        return self();
    }

    public T setBody(String contentType, byte[] body) {
        return setRequestBody(RequestBody.create(MediaType.parse(contentType), body));
    }

    public T setBody(String contentType, String body) {
        return setRequestBody(RequestBody.create(MediaType.parse(contentType), body));
    }

    public T setJsonBody(Object object) {
        Preconditions.checkNotNull(object);
        String jsonString = gson.toJson(object);
        return setBody("application/json", jsonString);
    }

    /**
     * The bytes are Base64-encoded without line breaks and sent as octet-stream, with a
     * Content-Transfer-Encoding header announcing the encoding.
     */
    public T setBase64Body(byte[] body) {
        Preconditions.checkNotNull(body);
        return addRequestHeader("Content-Transfer-Encoding", "base64")
                .setBody("application/octet-stream", Base64.encode(body, Base64.NO_WRAP));
    }

    @Deprecated
    public T setFormUrlEncodedBody(String body) {
        Preconditions.checkNotNull(body);
        return setBody("application/x-www-form-urlencoded", body);
    }

    public T setFormUrlEncodedBody(Map<String, String> map) {
        Preconditions.checkNotNull(map);
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        for (Map.Entry<String, String> pair : map.entrySet()) {
            formEncodingBuilder.add(pair.getKey(), pair.getValue());
        }
        return setRequestBody(formEncodingBuilder.build());
    }

    public T appendQueryArray(String key, List<String> values) {
        // For example, key "ids" with values "1" and "2" adds two parameters, both named "ids[]".
        // An empty list adds nothing.
        String arrayKey = key + "[]"; // array parameters use the key[] convention
        for (String value : values) {
            builder.appendQueryParameter(arrayKey, value);
        }
        return self();
    }

    public T appendQueryParameters(Map<String, String> parameters) {
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return self();
    }

    public T addRequestHeader(String key, String value) {
        headersBuilder.add(key, value);
        return self();
    }

    public CheckedFuture<byte[], IOException> doAsync(String method) {
        final Uri uri = Preconditions.checkNotNull(builder.build());
        final SettableFuture<byte[]> result = SettableFuture.create();
        Logger.dfmt("url=%s", uri);
        Logger.dfmt("path=%s, started", uri.getPath());
        Request.Builder requestBuilder = new Request.Builder()
                .url(uri.toString())
                .headers(headersBuilder.build())
                .method(method, requestBody);

        // The callback runs on a dispatcher thread from the shared cached executor, not on the
        // caller's thread.
        getOkHttpClient().newCall(requestBuilder.build()).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                result.setException(e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                byte[] bytes;
                // A body that fails partway through reading is reported through the future instead
                // of being thrown from the callback.
                try {
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    result.setException(e);
                    return;
                }
                Logger.dfmt("url=%s, request done: http_status_code=%s, http_status_message=%s, response_body_size=%s bytes",
                        uri,
                        response.code(),
                        response.message(),
                        bytes.length);

                // Only exactly 200 counts as success, so other 2xx codes such as 204 complete the
                // future with an IOException.
                if (response.code() == 200) {
                    result.set(bytes);
                } else {
                    result.setException(new IOException(
                            String.format(Locale.US, "Got an error from the server, status=%s, message=%s",
                                    response.code(),
                                    response.message())));
                }
            }
        });
        // The wrapper lets callers use checkedGet, which throws IOException instead of a generic
        // execution exception.
        return FutureUtils.withCheckedIOException(result);
    }

    private OkHttpClient getOkHttpClient() {
        // The first call creates and configures the client, and later calls reuse it, so these
        // timeouts and the dispatcher apply to every request.
        if (null == sharedClient) {
            sharedClient = new OkHttpClient();
            // Asynchronous calls run on the shared cached executor.
            sharedClient.setDispatcher(new Dispatcher(MeltelioExecutors.CACHED_EXECUTOR));
            sharedClient.setConnectTimeout(60000L, TimeUnit.MILLISECONDS);
            sharedClient.setReadTimeout(60000L, TimeUnit.MILLISECONDS);
            // In OkHttp a zero timeout means no limit, so writes never time out while connects and
            // reads give up after 60 seconds.
            sharedClient.setWriteTimeout(0, TimeUnit.MILLISECONDS);
        }

        return sharedClient;
    }

    public byte[] doBlocking(String method) throws IOException {
        // Waits for the enqueued call's callback to complete the future, then returns the bytes or
        // throws the IOException.
        return doAsync(method).checkedGet();
    }

    public static String stringFromBoolean(boolean state) {
        // Encodes a flag as "1" or "0" for use as a query or form value.
        return state ? "1" : "0";
    }
}
