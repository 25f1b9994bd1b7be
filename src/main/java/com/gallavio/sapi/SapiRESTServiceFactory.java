/*
 * Builds a Retrofit client for the API interface from a base URL and an optional credentials
 * source, in fluent style. Callers set the URL with withBaseUrl, may add credentials, then call
 * create. Each create call builds a fresh OkHttp client and Retrofit instance from the fields as
 * they stand at that moment, so later setter calls affect only clients created afterwards.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.client.CredentialsProvider;
import com.gallavio.sapi.interceptor.BasicAuthenticationInterceptor;
import com.gallavio.sapi.models.JSONConverter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SapiRESTServiceFactory {
    private String baseUrl;
    private CredentialsProvider credentialsProvider;

    /**
     * Fails fast when no URL was set, since withBaseUrl is the only way to assign it. The
     * basic-auth interceptor is added only when a provider is present, so without one requests go
     * out without it.
     */
    public SapiService create() throws IllegalStateException {
        if (baseUrl == null) {
            throw new IllegalStateException("No base url provided. Use withBaseUrl() before calling create()");
        }

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        if (credentialsProvider != null) {
            httpClientBuilder.addInterceptor(new BasicAuthenticationInterceptor(credentialsProvider));
        }

        httpClientBuilder.writeTimeout(100, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(100, TimeUnit.SECONDS);
        httpClientBuilder.connectTimeout(200, TimeUnit.SECONDS);

        GsonConverterFactory converterFactory = GsonConverterFactory.create(new JSONConverter().getGsonConverter());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClientBuilder.build())
                .build();

        return retrofit.create(SapiService.class);
    }

    /**
     * Blank means null, empty or whitespace only; such a value throws and leaves any earlier URL
     * in place.
     */
    public SapiRESTServiceFactory withBaseUrl(String baseUrl) throws IllegalArgumentException {
        if (StringUtils.isBlank(baseUrl)) {
            throw new IllegalArgumentException("baseUrl can not be blank");
        }

        this.baseUrl = baseUrl;
        return this;
    }

    public SapiRESTServiceFactory withCredentialsProvider(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
        return this;
    }
}
