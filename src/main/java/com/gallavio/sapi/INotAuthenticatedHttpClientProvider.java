/*
 * Supplies the OkHttp client for requests sent without authentication.
 */
package com.gallavio.sapi;

import okhttp3.OkHttpClient;

public interface INotAuthenticatedHttpClientProvider {
  OkHttpClient getHttpClient();
}
