/*
 * Wraps each SAPI call in the authentication header supplied by the subclass plus the stored
 * validation key, and turns error statuses into typed exceptions. The shared permit of an ordinary
 * call is released before a re-login takes the auth permit, so no call holds both. A successful
 * reply is read fully into memory, scanned by saveNewTokens for the server time and a new
 * validation key, and returned as a copy. After the re-login, the original call is retried once
 * with its old key and header stripped.
 */
package com.gallavio.sapisync.sapi;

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

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Authenticates SAPI requests with credentials kept in the configuration (Basic or OAuth2).
 * Every request gets the authentication header of the subclass and the validation key of the
 * session; a 401 on an ordinary call runs one re-login and retries the call. Login calls run alone,
 * ordinary calls run together (sapiSemaphore).
 */
public abstract class AuthenticatorInterceptor implements Interceptor {

    private static final String TAG_LOG = AuthenticatorInterceptor.class.getSimpleName();

    /**
     * Static, so every instance and thread coordinates on the same permits.
     */
    public static final SapiSemaphore sapiSemaphore = new SapiSemaphore();

    /**
     * Name of the query parameter added to ordinary calls, and also the field read from the data
     * object of a reply.
     */
    private static final String VALIDATION_KEY = "validationkey";

    /**
     * Called on every attempt, including the retry after a re-login, so each attempt carries the
     * credentials current at that moment.
     */
    public abstract Request addAuthenticationHeader(Request request);

    /**
     * Applied before the retry so the header from the first attempt is not carried over next to
     * the newly added one.
     */
    protected abstract Request removeAuthenticationHeader(Request request);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (isSapiLogin(request)) {
            acquireAuth();
            try {
                return doRequest(chain, request);
            } finally {
                sapiSemaphore.releaseSapiAuth();
            }
        }
        try {
            sapiSemaphore.acquireSapi();
        } catch (InterruptedException e) {
            throw new QueryCancelledException("Interrupted while waiting for SAPI authentication");
        }
        try {
            return doRequest(chain, request);
        } catch (NotAuthorizedCallException e) {
            // Only a plain 401 (reason UNKNOWN) leads to a re-login; a disabled user or any other
            // reason goes to the caller unchanged.
            if (e.getReason() != NotAuthorizedCallException.NotAuthorizedReason.UNKNOWN) {
                throw e;
            }
            Log.debug(TAG_LOG, "Session expired, going to re-login");
        } finally {
            sapiSemaphore.releaseSapi();
        }
        acquireAuth();
        try {
            // The reply is used only through doRequest, whose saveNewTokens stores the new
            // validation key that the retry then picks up.
            doRequest(chain, getReLoginRequest(request));
        } catch (NotAuthorizedCallException e) {
            // A 401 on the re-login as well means the credentials are rejected: a logout is
            // requested on the bus with code 401 and the error is rethrown.
            requestLogout(401);
            throw e;
        } finally {
            sapiSemaphore.releaseSapiAuth();
        }
        // The old validation key is stripped because addValidationKey leaves a request that
        // already has the parameter as it is; without this, the retry would keep the stale key.
        Request retry = removeAuthenticationHeader(request.newBuilder()
                .url(request.url().newBuilder().removeAllQueryParameters(VALIDATION_KEY).build())
                .build());
        Log.debug(TAG_LOG, "Going to re-execute original request");
        // The retry runs without taking either permit, and a further 401 goes straight to the
        // caller with no second re-login.
        return doRequest(chain, retry);
    }

    private void acquireAuth() throws IOException {
        try {
            sapiSemaphore.acquireSapiAuth();
        } catch (InterruptedException e) {
            throw new QueryCancelledException("Interrupted while waiting for SAPI calls");
        }
    }

    private Response doRequest(Chain chain, Request original) throws IOException {
        Request prepared = addValidationKey(addAuthenticationHeader(original));
        Response raw = chain.proceed(prepared);
        try {
            // The body is read fully before the status check, so the raw response can be closed in
            // finally in every case; the caller gets a clone built from these bytes.
            byte[] bytes = OkHttpUtils.convertResponseToByteArray(raw);
            if (!raw.isSuccessful()) {
                throwBadResponseException(prepared, raw);
            }
            saveNewTokens(bytes, raw);
            return OkHttpUtils.cloneResponse(raw, bytes);
        } finally {
            raw.close();
        }
    }

    /**
     * Keeps what a successful reply brings for the next calls: the validation key of a login and
     * the server clock delta.
     */
    protected void saveNewTokens(byte[] response, Response okResponse) {
        JSONObject json = OkHttpUtils.convertByteResponseToJson(response);
        if (json == null) {
            return;
        }
        String responseTime = json.optString("responsetime");
        if (StringUtil.isNotNullNorEmpty(responseTime)) {
            try {
                // E.g. a responsetime 5000 ms ahead of the device clock stores a delta of 5000.
                SapiHandler.updateDeltaTime(Long.parseLong(responseTime) - System.currentTimeMillis());
            } catch (NumberFormatException e) {
                Log.error(TAG_LOG, "Cannot parse server responsetime");
            }
        }
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.has(VALIDATION_KEY)) {
            SapiStore.getInstance().updateValidationKey(data.optString(VALIDATION_KEY));
        }
    }

    private void throwBadResponseException(Request request, Response response) throws IOException {
        int code = response.code();
        Log.error(TAG_LOG, "SAPI query error " + code + ": " + request.url().encodedPath());
        if (code == 401) {
            // A 401 on login with X-device-status "unlinked" clears the stored credentials and
            // requests a logout with 403. Any other 401 only throws, leaving the re-login to
            // intercept.
            if (isSapiLogin(request) && "unlinked".equals(response.header("X-device-status", ""))) {
                Controller.getInstance().getConfiguration().getCredentialsProvider().resetCredentials();
                requestLogout(403);
            }
            throw new NotAuthorizedCallException(NotAuthorizedCallException.NotAuthorizedReason.UNKNOWN);
        }
        if (code == 403) {
            if (isSapiLogin(request)) {
                requestLogout(403);
            }
            throw new NotAuthorizedCallException(NotAuthorizedCallException.NotAuthorizedReason.DISABLED_USER);
        }
        // 404 and 501 both mean the server does not offer this call.
        if (code == 404 || code == 501) {
            throw new NotSupportedCallException();
        }
        if (code == 402) {
            throw new PaymentRequiredException();
        }
        // Any other status carries all response headers to the caller.
        throw new HttpErrorException(code, response.headers().toMultimap());
    }

    private void requestLogout(int code) {
        Bus.getInstance().sendMessage(new InvalidCredentialsMessage(code));
    }

    private Request getReLoginRequest(Request original) {
        // Keeps the scheme, host and port of the failed call but replaces its path and query; e.g.
        // /sapi/media?x=1 becomes /sapi/login?action=login on the same host.
        HttpUrl url = original.url().newBuilder()
                .encodedPath("/sapi/login")
                .query(null)
                .addQueryParameter("action", "login")
                .build();
        // An empty POST with no headers. doRequest adds the authentication header, and as a login
        // it gets no validation key.
        return new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
    }

    private Request addValidationKey(Request request) {
        if (isSapiLogin(request) || isSapiSignup(request)) {
            return request;
        }
        String validationKey = SapiStore.getInstance().getValidationKey();
        // Without a stored key, as before the first login, the request goes out unchanged; an
        // existing parameter is never added a second time.
        if (StringUtil.isNullOrEmpty(validationKey) || request.url().queryParameter(VALIDATION_KEY) != null) {
            return request;
        }
        return request.newBuilder()
                .url(request.url().newBuilder().addQueryParameter(VALIDATION_KEY, validationKey).build())
                .build();
    }

    protected boolean isHeaderExists(Request request, String headerKey) {
        return request.header(headerKey) != null;
    }

    protected boolean isSapiLogin(Request request) {
        // Both the path and the action must match; other actions on /sapi/login are handled as
        // ordinary calls.
        return "/sapi/login".equals(request.url().encodedPath())
                && "login".equals(request.url().queryParameter("action"));
    }

    private boolean isSapiSignup(Request request) {
        return "/sapi/mobile".equals(request.url().encodedPath())
                && "signup".equals(request.url().queryParameter("action"));
    }
}
