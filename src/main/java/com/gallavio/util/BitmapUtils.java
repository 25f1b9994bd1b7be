/*
 * Blocking download of one image over a URL connection, returning a decoded Bitmap or null; every
 * failure is logged, and the stream and connection are released on all paths.
 */
package com.gallavio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    private static final String TAG_LOG = "BitmapUtils";
    private static final int TIMEOUT_MILLIS = 30000;

    private BitmapUtils() {
    }

    /** Downloads and decodes the image at url (blocking call); null if that fails. */
    public static Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait at most 30 s.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.error(TAG_LOG, "Cannot load bitmap from " + StringUtil.hideSensitiveDataInUrl(url), e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
