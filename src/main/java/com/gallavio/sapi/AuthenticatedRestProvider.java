/*
 * Builds Retrofit service implementations that send requests through the authenticated OkHttp
 * client. It decodes JSON with a Gson configured for media items and adapts calls to RxJava 2
 * types where an interface asks for them.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.models.media.Item;
import com.gallavio.sapi.models.media.MediaItemDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthenticatedRestProvider implements IAuthenticatedRestProvider {

  private final String serverUrl;
  private final IAuthenticatedHttpClientProvider authenticatedHttpClientProvider;

  public AuthenticatedRestProvider(String serverUrl,
      IAuthenticatedHttpClientProvider authenticatedHttpClientProvider) {
    this.serverUrl = serverUrl;
    this.authenticatedHttpClientProvider = authenticatedHttpClientProvider;
  }

  @Override public <T> T createAuthenticatedRestService(Class<T> service) {

    // A new Gson is built on every call, and the registered deserializer decides how each
    // Item-typed JSON value becomes an object.
    GsonBuilder builder = new GsonBuilder();
    builder.registerTypeAdapter(Item.class, new MediaItemDeserializer());
    Gson gson = builder.create();

    return new Retrofit.Builder().baseUrl(formatUrl(this.serverUrl))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(authenticatedHttpClientProvider.getHttpClient())
        .build()
        .create(service);
  }

  /**
   * Retrofit rejects a base URL whose path lacks a trailing slash, so "srv/api" becomes
   * "srv/api/", while "srv/api/" is returned unchanged.
   */
  private String formatUrl(String url) {
    if (!url.endsWith("/")) {
      return url + "/";
    } else {
      return url;
    }
  }
}
