/*
 * Builds Retrofit service implementations for a server URL, using the HTTP client from the
 * injected provider, Gson with a custom deserializer for Item, and RxJava2 call adapters.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.models.media.Item;
import com.gallavio.sapi.models.media.MediaItemDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotAuthenticatedRestProvider implements IRestProvider {

    private final String serverUrl;
    private final INotAuthenticatedHttpClientProvider notAuthenticatedHttpClientProvider;

    public NotAuthenticatedRestProvider(String serverUrl,
                                        INotAuthenticatedHttpClientProvider httpClientProvider) {
        this.serverUrl = serverUrl;
        this.notAuthenticatedHttpClientProvider = httpClientProvider;
    }

    @Override
    public <T> T createRestService(Class<T> restServiceClass) {
        // Uses the URL given at construction.
        return createRestService(restServiceClass, serverUrl);
    }

    @Override
    public <T> T createRestService(Class<T> restServiceClass, String serverUrl) {

        // A new Gson and Retrofit instance is built on every call; nothing is cached between
        // services.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Item.class, new MediaItemDeserializer());
        Gson gson = builder.create();

        return new Retrofit.Builder()
                .baseUrl(formatUrl(serverUrl))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(notAuthenticatedHttpClientProvider.getHttpClient())
                .build().create(restServiceClass);
    }

    private String formatUrl(String url) {
        // Retrofit rejects a base URL whose path does not end in a slash, so one is added when
        // missing: "host/api" becomes "host/api/". A null URL throws NullPointerException here.
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }
}
