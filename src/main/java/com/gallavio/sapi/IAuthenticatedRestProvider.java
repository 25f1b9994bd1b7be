/*
 * Creates an implementation of a service interface that sends authenticated requests.
 */
package com.gallavio.sapi;

public interface IAuthenticatedRestProvider {

  <T> T createAuthenticatedRestService(Class<T> service);

}
