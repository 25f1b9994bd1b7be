/*
 * Creates Retrofit services against the configured server or a caller-supplied URL.
 */
package com.gallavio.sapi;

public interface IRestProvider {

	<T> T createRestService(Class<T> service);

	<T> T createRestService(Class<T> service, String customServerUrl);
}
