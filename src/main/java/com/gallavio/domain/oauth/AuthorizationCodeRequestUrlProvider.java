/*
 * Contract for supplying the URL used to request an OAuth authorization code.
 */
package com.gallavio.domain.oauth;

public interface AuthorizationCodeRequestUrlProvider {

    String getAuthorizationCodeRequestUrl();
}
