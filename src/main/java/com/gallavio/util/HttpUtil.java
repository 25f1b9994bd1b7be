/*
 * Probes a URL with one blocking HTTP request and turns the outcome into a yes or no, logging
 * failures with sensitive query values masked.
 */
package com.gallavio.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    private static final String TAG_LOG = "HttpUtil";
    private static final int TIMEOUT_MILLIS = 10000;

    private HttpUtil() {
    }

    /** True if a GET of the url answers with a 2xx or 3xx status (blocking call). */
    public static boolean isAvailable(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Calling getResponseCode sends the request and waits for the status, within the 10 s
            // connect and read timeouts.
            int code = connection.getResponseCode();
            return code >= 200 && code < 400;
        } catch (IOException | RuntimeException e) {
            Log.info(TAG_LOG, "Url not available: " + StringUtil.hideSensitiveDataInUrl(url), e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
