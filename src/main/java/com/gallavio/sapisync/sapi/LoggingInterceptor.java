/*
 * Logs each HTTP call that passes through the OkHttp chain, tagging every line with the request's
 * x-request-id header so request and response lines can be matched. Before the call it traces the
 * URL with all parameters except the action dropped, the connection, and the headers with
 * authorization hidden. After proceeding it logs the status, method and a further masked URL at
 * info level, then traces the response headers.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.functional.Optional;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    final static String TAG_LOG = "NetworkInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String requestId = Optional.of(request.header("x-request-id"))
                .orElse("no-request-id");
        String requestPrefix = String.format("[%s] Request", requestId);

        Log.trace(TAG_LOG, () -> String.format("%s url: %s",
                requestPrefix,
                NetworkLoggingExtensionsKt.dropAllParametersExceptAction(request.url()).toString()));

        Log.trace(TAG_LOG, () -> String.format("%s connection: %s",
                requestPrefix,
                chain.connection()));

        Log.trace(TAG_LOG, () -> String.format("%s headers: %n%s",
                requestPrefix,
                NetworkLoggingExtensionsKt.hideAuthorization(request).headers()));

        // The response is returned unchanged; only its metadata is logged, so the body stays
        // unread for the caller.
        Response response = chain.proceed(request);

        // Reads the URL from the response's request, which can differ from the original request if
        // a later interceptor rewrote it.
        String truncatedUrl = NetworkLoggingExtensionsKt.dropAllParametersExceptAction(response.request().url()).toString();
        String validUrl = StringUtil.hideSensitiveDataInUrl(truncatedUrl);

        Log.info(TAG_LOG, () -> String.format("[%s] received %s on %s %s",
                requestId,
                response.code(),
                response.request().method(),
                validUrl));


        Log.trace(TAG_LOG, () -> String.format("[%s] Response headers: %n%s",
                requestId,
                response.headers()));


        return response;
    }
}
