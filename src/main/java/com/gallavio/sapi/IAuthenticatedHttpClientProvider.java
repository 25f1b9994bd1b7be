/*
 * Supplies the OkHttp client that authenticated Retrofit services send requests through.
 */
package com.gallavio.sapi;

import okhttp3.OkHttpClient;

public interface IAuthenticatedHttpClientProvider {

  OkHttpClient getHttpClient();
}
