package com.meltelio.marauder;

import com.google.common.base.Charsets;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.google.common.io.CharSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

/**
 * Sends a serialized pack to the logging endpoint as a signed form: the pack is deflated and
 * base64-encoded, and "sig" is the MD5 of the sorted key=value pairs followed by the secret.
 */
public abstract class MarauderUploader {
    /**
     * The endpoint when nothing overrides it; the reserved .example domain never resolves, so a run
     * points the app at its server through the override setting.
     */
    public static final String DEFAULT_ENDPOINT_URL = "https://marauder.appmaker.example/method/logging.clientevent";

    private final String appId;
    private final String secret;

    public MarauderUploader(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    protected abstract byte[] postFormEncodedApiCallAndReturnBody(String urlString, SortedMap<String, String> params)
            throws IOException;

    /**
     * Subclasses override this to reach a real server.
     */
    protected String getEndpointURL() {
        return DEFAULT_ENDPOINT_URL;
    }

    /**
     * Throws when the upload fails or the reply holds an error code, so the caller keeps the
     * events.
     */
    public void uploadPack(CharSource pack) throws IOException {
        // A TreeMap sorts the keys: app_id, compressed, message, method. The signature is hashed
        // in that order, so the server must sort the same way.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("app_id", appId);
        params.put("method", "logging.clientevent");
        params.put("compressed", "1");
        params.put("message", compress(pack.read()));
        Hasher hasher = Hashing.md5().newHasher();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            hasher.putString(entry.getKey(), Charsets.UTF_8);
            // Pairs are joined with nothing between them, e.g.
            // "app_id=Acompressed=1message=Mmethod=logging.clientevent", followed by the secret.
            hasher.putByte((byte) '=');
            hasher.putString(entry.getValue(), Charsets.UTF_8);
        }
        hasher.putString(secret, Charsets.UTF_8);
        // The "sig" value is added after hashing, so it is not part of its own input.
        // HashCode.toString gives lowercase hex.
        params.put("sig", hasher.hash().toString());
        String response = new String(postFormEncodedApiCallAndReturnBody(getEndpointURL(), params), Charsets.UTF_8);
        // Any reply that contains "error_code" counts as a failure, even when the post itself
        // succeeded.
        if (response.contains("error_code")) {
            throw new IOException(response);
        }
    }

    private static String compress(String message) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(baos);
        deflater.write(message.getBytes(Charsets.UTF_8));
        // close() finishes the deflate stream. Reading the bytes before it would give truncated
        // data.
        deflater.close();
        // The encoding is standard base64 with padding.
        return BaseEncoding.base64().encode(baos.toByteArray());
    }
}
