/*
 * Contract for clearing stored cookies and listing those for a base URL as java.net cookies.
 */
package com.gallavio.sapisync.sapi;

import java.net.HttpCookie;
import java.net.URL;
import java.util.List;

public interface CookieProviderI {
    void clear();
    List<HttpCookie> provide(URL baseUrl);
}
