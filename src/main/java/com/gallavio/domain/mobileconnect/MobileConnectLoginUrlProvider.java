/*
 * Supplies the login page URL that the mobile-connect screen starts on.
 */
package com.gallavio.domain.mobileconnect;

public interface MobileConnectLoginUrlProvider {
    String getLoginUrl();
}
