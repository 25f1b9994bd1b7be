/*
 * Supplies the one shared provider used for requests without authentication, built by the base
 * provider with OkHttp's NO_COOKIES jar so no cookies are kept between calls.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.sapi.INotAuthenticatedHttpClientProvider;

import okhttp3.CookieJar;

public class NotAuthenticatedHttpClientProvider extends BaseHttpClientProvider implements INotAuthenticatedHttpClientProvider {

    private static NotAuthenticatedHttpClientProvider instance = null;

    /**
     * Creates the instance on the first call under a class lock; later calls return it and ignore
     * the configuration argument.
     */
    public static HttpClientProvider getInstance(Configuration configuration) {
        if (instance == null) {
            synchronized (NotAuthenticatedHttpClientProvider.class) {
                if (instance == null) {
                    instance = new NotAuthenticatedHttpClientProvider(configuration);
                }
            }
        }
        return instance;
    }

    private NotAuthenticatedHttpClientProvider(Configuration configuration) {
        super(configuration, CookieJar.NO_COOKIES);
    }
}
