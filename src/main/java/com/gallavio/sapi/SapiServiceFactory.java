/*
 * Static factory that builds Retrofit clients carrying session state, joining stored cookies, an
 * optional session id, optional basic authentication, device headers and globally registered
 * interceptors into one OkHttp client. createService reads the base URL from static state set
 * through setWebUrl, so that must be set first; createAuthenticatedService takes its URL directly
 * and adds no interceptors or custom JSON setup. The static fields are shared by every caller in
 * the process.
 */
package com.gallavio.sapi;

import com.gallavio.sapi.client.CredentialsProvider;
import com.gallavio.sapi.client.SessionCookieJar;
import com.gallavio.sapi.interceptor.BasicAuthenticationInterceptor;
import com.gallavio.sapi.interceptor.CookieInterceptor;
import com.gallavio.sapi.interceptor.DeviceInterceptor;
import com.gallavio.sapi.models.JSONConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SapiServiceFactory {

    public static final String DEFAULT_WEB_URL = "https://api.example/";

    /**
     * Shared mutable list appended to each client built by createService after the built-in
     * interceptors; later changes reach only clients built afterwards.
     */
    public static List<Interceptor> customInterceptors = new ArrayList<>();
    private static String sWebUrl;
    private static OkHttpClient.Builder mFakeOkHttpClientBuilder = new OkHttpClient.Builder();
    private static Retrofit.Builder mRetrofitBuilder = new Retrofit.Builder()
            .baseUrl(DEFAULT_WEB_URL)
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Delegates with no credentials provider, so no basic-auth interceptor is added.
     */
    public static <T> T createService(Class<T> serviceClass, String JSESSIONID, SessionCookieJar cookieJar, String deviceId, String deviceName) {
        return createService(serviceClass, JSESSIONID, cookieJar, deviceId, deviceName, null);

    }

    public static <T> T createService(Class<T> serviceClass, String JSESSIONID, SessionCookieJar cookieJar, String deviceId, String deviceName, CredentialsProvider credentialsProvider) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        CookieInterceptor.CookieInterceptorBuilder cookieInterceptorBuilder = new CookieInterceptor.CookieInterceptorBuilder();

        // Each stored cookie string goes to the cookie interceptor, then the session id is
        // appended when present, so with id abc the last cookie is JSESSIONID=abc.
        for (String cookieItem : cookieJar.getPLCCookie()) {
            cookieInterceptorBuilder.withCookie(cookieItem);
        }
        if (JSESSIONID != null) {
            cookieInterceptorBuilder.withCookie("JSESSIONID=" + JSESSIONID);
        }

        // OkHttp runs application interceptors in the order added: cookies first, then basic auth,
        // then device headers, then custom ones.
        httpClient.addInterceptor(cookieInterceptorBuilder.build());

        if (credentialsProvider != null) {
            httpClient.addInterceptor(new BasicAuthenticationInterceptor(credentialsProvider));
        }

        httpClient.writeTimeout(100, TimeUnit.SECONDS);
        httpClient.readTimeout(100, TimeUnit.SECONDS);
        httpClient.connectTimeout(200, TimeUnit.SECONDS);
        // The same jar is also the client's cookie jar, so OkHttp loads cookies from it for
        // requests and passes it cookies from responses.
        httpClient.cookieJar(cookieJar);

        httpClient.addInterceptor(new DeviceInterceptor(deviceId, deviceName));

        for (Interceptor interceptor : customInterceptors) {
            httpClient.addInterceptor(interceptor);
        }

        GsonConverterFactory converterFactory = GsonConverterFactory.create(new JSONConverter().getGsonConverter());
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(sWebUrl)
                        .addConverterFactory(converterFactory)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(httpClient.build())
                        .build();

        return retrofit.create(serviceClass);
    }

    /**
     * Builds a client with only the timeouts and a default Gson converter, with no cookies,
     * credentials or device headers.
     */
    public static <T> T createAuthenticatedService(Class<T> serviceClass, String baseUrl) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.writeTimeout(100, TimeUnit.SECONDS);
        httpClient.readTimeout(100, TimeUnit.SECONDS);
        httpClient.connectTimeout(200, TimeUnit.SECONDS);
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(httpClient.build())
                        .build();

        return retrofit.create(serviceClass);
    }

    /**
     * Affects only services created afterwards, since createService reads the field while
     * building.
     */
    public static void setWebUrl(String webUrl) {
        SapiServiceFactory.sWebUrl = webUrl;
    }

}
