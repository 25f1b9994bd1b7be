/*
 * Authenticates SAPI calls with a token from TokenManager and renews it once when a call is
 * rejected. intercept sends the request through doRequest. That method adds the token and the
 * stored validation key, reads the reply, records the server time delta and any new validation
 * key, and maps error codes to exceptions. When the first attempt is rejected, renewal runs under
 * a lock: the token is refreshed, a login call fetches a new validation key, and the original
 * request is re-sent once. A missing token or an expired refresh token posts an
 * InvalidCredentialsMessage on the Bus and fails the call.
 */
package com.gallavio.sapisync.sapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.client.controller.Controller;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.HttpErrorException;
import com.gallavio.sapisync.NotAuthorizedCallException;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.PaymentRequiredException;
import com.gallavio.sync.InvalidCredentialsMessage;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public class ClientBasedTokenInterceptor implements Interceptor {
    private static final String TAG_LOG = ClientBasedTokenInterceptor.class.getSimpleName();

    private TokenManager tokenManager;

    /**
     * Static, so every interceptor instance shares one renewal critical section, not only the
     * threads of a single instance.
     */
    private static final Object lock = new Object();

    public ClientBasedTokenInterceptor(TokenManager tokenManager){
        this.tokenManager = tokenManager;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String currentToken = tokenManager.retrieveToken();
        if (StringUtil.isNullOrEmpty(currentToken)){
            // Without a token no call can succeed, so logout is requested with code 401 before
            // anything is sent.
            requestLogout(401);
            throw new NotAuthorizedCallException(NotAuthorizedCallException.NotAuthorizedReason.UNKNOWN);
        }

        // A 401 or 403 on this first attempt comes back as SessionExpiredException and falls
        // through to the renewal path below; any other error propagates to the caller.
        try {
            // Try request inside this object
            return doSapiRequest(chain, request, currentToken);
        } catch (SessionExpiredException ignored) {
            Log.debug(TAG_LOG, () -> "Going to re-login");
        }

        try{
            synchronized (lock){
                Log.trace(TAG_LOG, () -> "Entering interceptor critical path.");
                String requestToken = tokenManager.retrieveToken();

                // If another thread already refreshed while this one waited for the lock, the
                // stored token differs and this one reuses it instead of refreshing again.
                // requestToken may be null if the stored token was cleared meanwhile.
                if (currentToken.equals(requestToken)) {
                    // The login request is sent right after the refresh so that its reply, through
                    // updateSapiParameters, stores the validation key for the new token; its
                    // returned response is not used.
                    tokenManager.refreshAndSaveToken(chain);
                    requestToken = tokenManager.retrieveToken();
                    doRequest(chain, getReLoginRequest(), requestToken);
                }

                // Re-execute original request with the refreshed token
                Request newRequest =
                        removeValidationKeyAndAuthenticationHeader(request);
                // The validationkey parameter was stripped above because addValidationKey appends
                // rather than replaces, so the re-sent URL would otherwise carry both the old and
                // the new key. The old Authorization header is dropped so that a null requestToken
                // does not resend the stale token.
                Log.debug(TAG_LOG, () -> "Going to re-execute original request");
                // A second 401 here is raised as NotAuthorizedCallException, not as
                // SessionExpiredException.
                return doRequest(chain, newRequest, requestToken);

            }
        } catch(TokenManager.RefreshTokenExpired ex){
            // RefreshTokenExpired means renewal is impossible, so logout is requested and the call
            // fails as not authorized.
            Log.error(TAG_LOG, () -> "Issues while refreshing tokens: ", ex);
            requestLogout(401);
            throw new NotAuthorizedCallException(NotAuthorizedCallException.NotAuthorizedReason.UNKNOWN);
        }
    }

    private static String currentTokenMessage(String currentToken) {
        return "currentToken is: " + currentToken;
    }

    private static String requestTokenMessage(String requestToken) {
        return "requestToken is: " + requestToken;
    }

    /**
     * Posts an InvalidCredentialsMessage with the code on the global Bus. In this class 401 marks
     * a missing or unrenewable token, and 403 an unlinked device or a disabled user on login.
     */
    private void requestLogout(int code){
        Bus.getInstance().sendMessage(new InvalidCredentialsMessage(code));
    }

    /**
     * Wraps only the first attempt: a NotAuthorizedCallException becomes SessionExpiredException,
     * which intercept catches to start renewal. The retry calls doRequest directly, so a second
     * rejection reaches the caller.
     */
    @Nullable
    private Response doSapiRequest(Chain chain, Request request, String currentToken) throws IOException {
        try{
            return doRequest(chain, request, currentToken);
        } catch (NotAuthorizedCallException ex){
            throw new SessionExpiredException();
        }
    }

    /**
     * Runs one attempt through the rest of the chain. The body is read fully into bytes so that
     * sapi parameters can be taken from it and a copy returned while the raw response is closed in
     * finally. For a non-2xx status, throwBadResponseException throws on every path.
     */
    @Nullable
    private Response doRequest(Chain chain, Request originalRequest, @Nullable String currentToken) throws IOException {
        Log.trace(TAG_LOG, () -> "AuthenticatorInterceptor called");
        Response responseToReturn = null;
        Request prepared = prepareRequest(currentToken, originalRequest);
        Response responseRaw = chain.proceed(prepared);
        byte[] responseBytes = OkHttpUtils.convertResponseToByteArray(responseRaw);
        updateSapiParameters(responseBytes, responseRaw);
        try {
            if (responseRaw.isSuccessful()) {
                Log.trace(TAG_LOG, () -> "response.isSuccessful() = true");
                responseToReturn = OkHttpUtils.cloneResponse(responseRaw, responseBytes);
            } else {
                Log.trace(TAG_LOG, () -> "response.isSuccessful() = false");
                throwBadResponseException(prepared, responseRaw);
            }
            return responseToReturn;
        } finally {
            responseRaw.close();
        }
    }

    /**
     * Removes every validationkey query parameter and the Authorization header, e.g.
     * ...?a=1&validationkey=old becomes ...?a=1, so that prepareRequest applies only current
     * values.
     */
    private Request removeValidationKeyAndAuthenticationHeader(Request original) {
        HttpUrl newUrl =
                original.url().newBuilder().removeAllQueryParameters("validationkey").build();
        Request newRequest =  original.newBuilder().url(newUrl).build();
        return removeAuthenticationHeader(newRequest);
    }

    private Request prepareRequest(@Nullable String currentToken, Request request) {
        Log.debug(TAG_LOG, () -> "Going to prepare request");

        Request result = request;
        // Set up authentication details
        if (StringUtil.isNotNullNorEmpty(currentToken)) {
            result = addAuthenticationHeader(currentToken, result);
        }
        // Set up validationkey if needed
        result = addValidationKey(result);

        return result;
    }

    /**
     * Throws on every path. 401 and 403 give NotAuthorizedCallException, 404 and 501
     * NotSupportedCallException, 402 PaymentRequiredException, and all other codes
     * HttpErrorException with the response headers when present.
     */
    private void throwBadResponseException(Request request, Response response)
            throws NotSupportedCallException, PaymentRequiredException, HttpErrorException, NotAuthorizedCallException {
        if (response.code() == 401) {
            Log.error(TAG_LOG, () -> "SAPI unauthorized: "
                    + request.url().encodedPath());

            // An unlinked device on the login call cannot be fixed by renewal, so credentials are
            // reset before logout is requested with 403.
            if (isSapiLogin(request) && isUnlinkFromServer(response)){
                Log.info(TAG_LOG, () -> "Received unlink from server");
                // clear the retrieve credentials, so the app can safely logout
                tokenManager.resetCurrentCredentials();
                requestLogout(403);
            }
            throw new NotAuthorizedCallException(NotAuthorizedCallException
                    .NotAuthorizedReason.UNKNOWN);
        }

        if (response.code() == 403) {
            Log.error(TAG_LOG, () -> "User disabled: "
                    + request.url().encodedPath());
            if (isSapiLogin(request)) {
                requestLogout(403);
            }
            throw new NotAuthorizedCallException(NotAuthorizedCallException
                    .NotAuthorizedReason.DISABLED_USER);
        }
        if (response.code() == 404) {
            Log.error(TAG_LOG, () -> "SAPI not found: "
                    + request.url().encodedPath());
            throw new NotSupportedCallException();
        }
        if (response.code() == 501) {
            Log.error(TAG_LOG, () -> "SAPI not implemented: "
                    + request.url().encodedPath());
            throw new NotSupportedCallException();
        }
        if (response.code() == 402) {
            Log.error(TAG_LOG, () -> "Payment required");
            throw new PaymentRequiredException();
        }
        // A 500 from login gets its own log message and then throws the same HttpErrorException as
        // the general case below.
        if (response.code() == 500 && isSapiLogin(request)) {
            Log.error(TAG_LOG, () -> "Internal error on login, "
                    + "logging and ignoreing it");
            Headers responseHeaders = response.headers();
            if(responseHeaders!=null){
                Map<String, List<String>> headers = responseHeaders.toMultimap();
                throw new HttpErrorException(response.code(), headers);
            }else {
                throw new HttpErrorException(response.code());
            }
        }
        Log.error(TAG_LOG, () -> "SAPI query error: " + response.code());
        Headers responseHeaders = response.headers();
        if(responseHeaders!=null){
            Map<String, List<String>> headers = responseHeaders.toMultimap();
            throw new HttpErrorException(response.code(), headers);
        }else {
            throw new HttpErrorException(response.code());
        }
    }

    /**
     * A missing header defaults to the empty string, so the check yields false instead of failing
     * on null.
     */
    private boolean isUnlinkFromServer(Response response){
        String deviceStatus = response.header("X-device-status", "");
        return deviceStatus.equals("unlinked");
    }

    /**
     * Builds an empty-bodied POST with no content type to /sapi/login?action=login on the sync
     * server; isSapiLogin matches it, so no validation key is added.
     */
    private Request getReLoginRequest(){
        StringBuilder syncAddress =
                new StringBuilder(StringUtil.extractAddressFromUrl(
                        Controller.getInstance().getConfiguration().getSyncUrl()));
        syncAddress.append("/sapi/");
        syncAddress.append("login").append('?')
                .append("action").append('=')
                .append(StringUtil.encodeURLString("login"));

        return new Request.Builder()
                .post(RequestBody.create(null, Util.EMPTY_BYTE_ARRAY))
                .url(syncAddress.toString()).build();
    }

    /**
     * Login and signup calls are sent without the key. Other calls get the stored key,
     * URL-encoded, as a validationkey query parameter, and stay unchanged when no key is stored.
     */
    private Request addValidationKey(Request request) {
        Request result = request;
        // add if needed the validation key
        if (!isSapiLogin(result) && !isSapiSignup(result)) {
            String validationKey = SapiStore.getInstance().getValidationKey();
            if (StringUtil.isNotNullNorEmpty(validationKey)) {
                HttpUrl newUrl =
                        result.url().newBuilder()
                                .addQueryParameter("validationkey",
                                        StringUtil.encodeURLString(validationKey))
                                .build();
                result = result.newBuilder().url(newUrl).build();
            }
        } else {
            Log.debug(TAG_LOG, () -> "SapiLogin or Signup, no need to add the validation key");
        }
        return result;
    }

    protected boolean isHeaderExists(Request result, String headerKey){
        String headerValue = result.header(headerKey);
        return (headerValue!=null);
    }

    protected boolean isSapiLogin(Request request) {
        return request.url().encodedPath().equals("/sapi/login")
                && request.url().querySize() > 0
                && request.url().queryParameter("action").equals("login");
    }

    private boolean isSapiSignup(Request request) {
        return request.url().encodedPath().equals("/sapi/mobile")
                && request.url().querySize() > 0
                && request.url().queryParameter("action").equals("signup");
    }

    /**
     * Only a reply shaped like {data: {validationkey: ...}} replaces the stored key; any other
     * shape leaves it as it was.
     */
    private void updateValidationKey(JSONObject apiResponse) {
        if (apiResponse == null || !apiResponse.has("data")) {
            return;
        }
        JSONObject dataMember = apiResponse.optJSONObject("data");
        if (dataMember == null || !dataMember.has("validationkey")) {
            return;
        }
        String validationKey = dataMember.optString("validationkey");
        SapiStore.getInstance().updateValidationKey(validationKey);
    }

    /**
     * Stores server time minus local time in milliseconds. For example, responsetime 1000500 read
     * when the local clock shows 1000000 gives a delta of 500. A missing field is ignored and an
     * unparsable one is logged.
     */
    private void updateDeltaTime(JSONObject apiResponse) {
        if (apiResponse == null || !apiResponse.has("responsetime")) {
            return;
        }
        try {
            String responsetime = apiResponse.getString("responsetime");
            long currentTimeInMsecs = System.currentTimeMillis();
            long responseTimeInMsecs = Long.parseLong(responsetime);
            long delta = responseTimeInMsecs - currentTimeInMsecs;
            SapiHandler.updateDeltaTime(delta);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot parse server responsetime");
        }
    }

    protected Request removeAuthenticationHeader(Request request) {
        return request.newBuilder().removeHeader("Authorization").build();
    }

    public Request addAuthenticationHeader(String currentToken, Request request){
        return request.newBuilder().header("Authorization", currentToken).build();
    }

    private void updateSapiParameters(byte[] responseContent, Response response) {
        if (response.isSuccessful()) {
            JSONObject jsonResponse =
                    OkHttpUtils.convertByteResponseToJson(responseContent);
            updateDeltaTime(jsonResponse);
            updateValidationKey(jsonResponse);
        }
    }

    /**
     * Unchecked and private; it only carries the first attempt's rejection from doSapiRequest to
     * intercept.
     */
    private class SessionExpiredException extends RuntimeException { }
}
