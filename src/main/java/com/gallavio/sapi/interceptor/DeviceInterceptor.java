/*
 * Adds X-deviceid and X-devicename headers to each request when both values are set, and otherwise
 * forwards the request unchanged.
 */
package com.gallavio.sapi.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This interceptor focuses on the Device and adds the device id and name
 * headers when both are available
 */
public class DeviceInterceptor implements Interceptor {

    private String mDeviceId;
    private String mDeviceName;

    private static final String HEADER_DEVICE_ID = "X-deviceid";
    private static final String HEADER_DEVICE_NAME = "X-devicename";

    public DeviceInterceptor(String deviceId, String deviceName) {
        mDeviceId =  deviceId;
        mDeviceName =  deviceName;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // If either value is null, neither header is sent, so the two never go out alone.
        if (mDeviceId == null || mDeviceName == null) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        // A fresh builder is used, so headers, method, body and URL are all copied over before the
        // device headers are appended.
        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.headers(request.headers());
        requestBuilder.addHeader(HEADER_DEVICE_ID, mDeviceId)
                .addHeader(HEADER_DEVICE_NAME, mDeviceName)
                .method(request.method(), request.body())
                .url(request.url());

        Response response = chain.proceed(requestBuilder.build());
        return response;
    }
}
