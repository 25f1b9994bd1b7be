/*
 * Supplies one shared HTTP client provider whose client keeps no cookies, by passing OkHttp's
 * NO_COOKIES jar to the base provider.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.configuration.Configuration;

import okhttp3.CookieJar;

public class NoCookiesHttpClientProvider extends BaseHttpClientProvider {

    private static NoCookiesHttpClientProvider instance = null;

    /**
     * Creates the instance lazily under a class lock; the configuration is used only on the first
     * call and ignored afterwards.
     */
    public static HttpClientProvider getInstance(Configuration configuration) {
        if (instance == null) {
            synchronized (NoCookiesHttpClientProvider.class) {
                if (instance == null) {
                    instance = new NoCookiesHttpClientProvider(configuration);
                }
            }
        }
        return instance;
    }

    private NoCookiesHttpClientProvider(Configuration configuration) {
        super(configuration, CookieJar.NO_COOKIES);
    }
}
