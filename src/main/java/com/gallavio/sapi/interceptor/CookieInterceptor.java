/*
 * Adds one "Cookie" header, built from a list of cookie strings, to each outgoing OkHttp request
 * and sends the rebuilt request on down the chain. The nested builder gathers cookies one at a
 * time and hands its own list to the constructor.
 */
package com.gallavio.sapi.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This class intercepts http calls and places "Cookie" header with value that
 * consists of multiple generic cookies passed in constructor.
 */
public class CookieInterceptor implements Interceptor {
    private static final String COOKIE_HEADER_TITLE = "Cookie";

    private List<String> mCookies;

    /**
     * Public constructor with a list of cookies to be sent
     */
    public CookieInterceptor(List<String> cookies) {
        mCookies = cookies;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {


        Request request = chain.request();
        Request.Builder requestBuilder = new Request.Builder();

        // The new builder starts empty, so the original headers are copied first; addHeader then
        // appends, so any Cookie header already present stays beside the new one.
        requestBuilder.headers(request.headers());

        if (mCookies != null) {
            StringBuilder cookiesString = new StringBuilder();
            // Each cookie gets a trailing semicolon, so "a=1" and "b=2" give "a=1;b=2;".
            for (String cookie : mCookies) {
                cookiesString.append(cookie);
                cookiesString.append(";");
            }
            requestBuilder.addHeader(COOKIE_HEADER_TITLE, cookiesString.toString());
        }


        // Method, body and URL must be copied as well, since the fresh builder holds none of them.
        requestBuilder.method(request.method(), request.body()).url(request.url());
        Response response = chain.proceed(requestBuilder.build());
        return response;
    }

    public static class CookieInterceptorBuilder {
        private List<String> mCookies = new ArrayList<>();

        public CookieInterceptorBuilder withCookie(String cookie) {
            mCookies.add(cookie);
            return this;
        }

        public CookieInterceptor build() {
            // The interceptor gets this same list, so cookies added through withCookie after build
            // still show up in later requests.
            return new CookieInterceptor(mCookies);
        }
    }
}
