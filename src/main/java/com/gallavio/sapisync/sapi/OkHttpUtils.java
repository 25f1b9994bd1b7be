/*
 * Static helpers for handling OkHttp responses as bytes and JSON. convertResponseToByteArray reads
 * a response body fully, cloneResponse builds a copy of a response around a given byte array as
 * its new body, and convertByteResponseToJson parses bytes as UTF-8 JSON.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.org.json.me.JSONObject;
import com.gallavio.util.JavaUtils;
import com.gallavio.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {
    private static final String TAG_LOG = OkHttpUtils.class.getSimpleName();

    /**
     * Null input returns null before any parsing; null is also the fallback value handed to
     * supplyOrDefault.
     */
    public static JSONObject convertByteResponseToJson(byte[] response) {
        return JavaUtils.supplyOrDefault(() -> {
            if (response == null) {
                return null;
            }
            String someResponse = new String(response, "UTF-8");
            return new JSONObject(someResponse);
        }, null);
    }

    public static Response cloneResponse(Response response, byte[] someBytes) {
        // A null byte array becomes an empty body; the content type is copied from the original
        // body, so the original response must have a body.
        if (someBytes == null) {
            someBytes = new byte[0];
        }
        return response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), someBytes))
                .build();
    }

    public static byte[] convertResponseToByteArray(Response response) throws IOException {
        final int DEFAULT_BUFFER_SIZE = 4096;
        final int EOF = -1;
        ByteArrayOutputStream output = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
        try {
            InputStream is = response.body().byteStream();
            int n;
            byte[] buffer;
            long count;
            long length = response.body().contentLength();
            // With a known length, reading stops after that many bytes or at end of stream; length
            // 3000 takes reads of up to 1024 bytes until the count reaches zero.
            if (length > 0) {
                count = length;
                Log.trace(TAG_LOG, () -> "Response length is known " + length);
                // Read the content.
                buffer = new byte[1024];
                do {
                    n = is.read(buffer);
                    count -= n;
                    if (n != EOF) {
                        output.write(buffer, 0, n);
                    }
                } while (n != EOF && count > 0);
                // Fewer bytes than announced are logged, but whatever was read is still returned.
                if (count > 0) {
                    Log.error(TAG_LOG, () -> "Content length mismatch");
                }
            } else if (length < 0) {
                // Unknown length reads to end of stream; a read error here is logged and the bytes
                // read so far are kept.
                Log.trace(TAG_LOG, () -> "Response length is unknown (probably chunked encoding)");
                try {
                    buffer = new byte[1024];
                    while ((n = is.read(buffer)) != EOF) {
                        output.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    Log.error(TAG_LOG, () -> "The end of the stream was reached with an exception ", e);
                }
            }
            byte[] result = output.toByteArray();
            // An empty body, including a declared length of 0 which skips both reads, returns null
            // instead of an empty array.
            if (result.length == 0) {
                return null;
            }
            return result;
        } finally {
            output.close();
        }
    }
}
