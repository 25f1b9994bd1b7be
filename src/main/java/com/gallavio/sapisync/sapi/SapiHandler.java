/*
 * Turns each call into one OkHttp request. The public query methods prepare the body: none for
 * GET, JSON or empty for other methods, multipart for uploads. execute builds the URL and headers,
 * sends the request through a client chosen by whether credentials were given, and either returns
 * the reply bytes or throws from throwHttpError. The listener is read once per call and told when
 * the call starts, how many bytes were sent once the reply arrives, and when the call ends.
 * deltaTime is static, so every handler shares one offset.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.HttpErrorException;
import com.gallavio.sapisync.NotAuthorizedCallException;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.PaymentRequiredException;
import com.gallavio.sync.ServerUrlProvider;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Generic client of the server API: {@code <server address>/sapi/<resource>?action=<action>[&k=v...]}
 * with an optional {"data":...} JSON body, answered by a JSON envelope
 * ({"data":..., "error":{"code","message",...}, "responsetime":...}). Calls with credentials go
 * through the authenticated client (auth header, session cookie, validation key, re-login on 401);
 * calls without credentials through the plain one. HTTP failures become exceptions
 * (401/403 NotAuthorizedCallException, 402 PaymentRequiredException, 404/501
 * NotSupportedCallException, others HttpErrorException); a server error inside the envelope is
 * returned as is, for the caller to read.
 */
public class SapiHandler {

    private static final String TAG_LOG = SapiHandler.class.getSimpleName();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Server time minus local time, in milliseconds, from the last "responsetime" seen. */
    private static volatile long deltaTime = 0;

    /**
     * Told about the request body being sent.
     */
    public interface SapiQueryListener {
        void queryStarted(long requestLength);

        void queryProgress(long bytesSent);

        void queryEnded();
    }

    private final ServerUrlProvider serverUrlProvider;
    private final CredentialsProvider credentialsProvider;
    private SapiQueryListener listener;

    public SapiHandler(ServerUrlProvider serverUrlProvider, CredentialsProvider credentialsProvider) {
        this.serverUrlProvider = serverUrlProvider;
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Overwrites the offset shared by all handlers; volatile makes the new value visible to other
     * threads at once.
     */
    public static void updateDeltaTime(long delta) {
        deltaTime = delta;
    }

    /**
     * A call that is already running keeps the listener it read when it started.
     */
    public void setSapiRequestListener(SapiQueryListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the call and returns the parsed envelope, or null when the reply has no body.
     *
     * @param params  "name=value" strings added to the query, may be null
     * @param headers header name to value, may be null
     * @param body    JSON body of a POST, may be null
     * @param method  "GET" or "POST"
     */
    public JSONObject query(String resource, String action, Vector params, Hashtable headers,
            JSONObject body, String method) throws IOException, JSONException {
        RequestBody requestBody = null;
        // Only GET goes without a body; every other method gets a JSON body, because OkHttp
        // rejects POST without a body and GET with one.
        if (!"GET".equalsIgnoreCase(method)) {
            // For example, body {"data":1} is sent as its UTF-8 bytes with the JSON media type; a
            // null body sends zero bytes.
            byte[] content = body != null ? body.toString().getBytes("UTF-8") : new byte[0];
            requestBody = RequestBody.create(JSON, content);
        }
        byte[] response = execute(resource, action, params, headers, requestBody, method);
        // A null from execute means there is no reply text, so no JSONObject is built.
        if (response == null) {
            return null;
        }
        // A reply that is not valid JSON makes the JSONObject constructor throw JSONException.
        return new JSONObject(new String(response, "UTF-8"));
    }

    /** Runs the call without parameters and returns the raw reply (e.g. a picture). */
    public byte[] query(String resource, String action, String method) throws IOException {
        return query(resource, action, null, method);
    }

    /** Runs the call and returns the raw reply, an empty array when it has no body. */
    public byte[] query(String resource, String action, Vector params, String method) throws IOException {
        // An empty body with no media type, because OkHttp refuses POST without a body.
        RequestBody requestBody = "GET".equalsIgnoreCase(method) ? null : RequestBody.create(null, new byte[0]);
        byte[] response = execute(resource, action, params, null, requestBody, method);
        // A null from execute becomes an empty array, so these raw queries never return null.
        return response != null ? response : new byte[0];
    }

    /**
     * Uploads a file as multipart form data, in the part named pictureParam with the given
     * content type, and returns the parsed envelope.
     */
    public JSONObject queryUploadPictureProfile(String resource, String action, File file,
            String pictureParam, String uploadType, String method) throws IOException, JSONException {
        return queryUploadPictureProfile(resource, action, file, pictureParam, uploadType, method, null);
    }

    /** As above, with a JSON part named "data" (e.g. {"data":{"name","size","creationdate"}}) before the file. */
    public JSONObject queryUploadPictureProfile(String resource, String action, File file,
            String pictureParam, String uploadType, String method, JSONObject data) throws IOException, JSONException {
        // FORM gives multipart/form-data; the data part, when there is one, is added first, so it
        // comes before the file in the body.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (data != null) {
            multipart.addFormDataPart("data", null, RequestBody.create(JSON, data.toString()));
        }
        RequestBody requestBody = multipart
                .addFormDataPart(pictureParam, file.getName(),
                        RequestBody.create(MediaType.parse(uploadType), file))
                .build();
        byte[] response = execute(resource, action, null, null, requestBody, method);
        if (response == null) {
            return null;
        }
        return new JSONObject(new String(response, "UTF-8"));
    }

    private byte[] execute(String resource, String action, Vector params, Hashtable headers,
            RequestBody requestBody, String method) throws IOException {
        // buildUrl can throw IOException before anything is sent and before the listener is told.
        Request.Builder builder = new Request.Builder().url(buildUrl(resource, action, params));
        if (headers != null) {
            for (Enumeration keys = headers.keys(); keys.hasMoreElements(); ) {
                Object key = keys.nextElement();
                // header() replaces any header with the same name, so each name carries exactly
                // one value.
                builder.header(key.toString(), String.valueOf(headers.get(key)));
            }
        }
        // Uppercasing lets "post" work; OkHttp checks here that GET has no body and POST has one.
        builder.method(method.toUpperCase(), requestBody);
        Request request = builder.build();

        // Read into a local once, so swapping the listener during a call cannot give it only some
        // of the events.
        SapiQueryListener currentListener = listener;
        // contentLength() can be -1 when the size is unknown, and that value is passed to the
        // listener unchanged.
        long length = requestBody != null ? requestBody.contentLength() : 0;
        if (currentListener != null) {
            currentListener.queryStarted(length);
        }
        Log.debug(TAG_LOG, "SAPI " + method + " " + resource + " action " + action);
        Response response = getHttpClient().newCall(request).execute();
        try {
            if (currentListener != null) {
                // Reported once, with the whole length, after the reply has arrived; there is no
                // progress per chunk.
                currentListener.queryProgress(length);
            }
            if (!response.isSuccessful()) {
                // throwHttpError always throws, so a failed status never reaches the body
                // conversion.
                throwHttpError(response);
            }
            return OkHttpUtils.convertResponseToByteArray(response);
        } finally {
            // Closing the response releases the connection on success and on exception alike;
            // queryEnded follows in both cases.
            response.close();
            if (currentListener != null) {
                currentListener.queryEnded();
            }
        }
    }

    private HttpUrl buildUrl(String resource, String action, Vector params) throws IOException {
        String address = StringUtil.extractAddressFromUrl(serverUrlProvider.getSyncUrl());
        HttpUrl base = HttpUrl.parse(address + "/sapi/" + resource);
        // HttpUrl.parse returns null, instead of throwing, for a malformed or non-http(s) address.
        if (base == null) {
            throw new IOException("Invalid server url: " + address);
        }
        HttpUrl.Builder url = base.newBuilder();
        if (action != null) {
            // OkHttp encodes action here, while params (next loop) are added as already encoded
            // text.
            url.addQueryParameter("action", action);
        }
        if (params != null) {
            for (Object param : params) {
                String p = param.toString();
                // Splits at the first '=' only: "q=a=b" gives name q and value "a=b", and "flag"
                // with no '=' gives a bare name with no value.
                int eq = p.indexOf('=');
                if (eq < 0) {
                    url.addEncodedQueryParameter(p, null);
                } else {
                    url.addEncodedQueryParameter(p.substring(0, eq), p.substring(eq + 1));
                }
            }
        }
        return url.build();
    }

    /** Maps a non-success status when the client itself did not already. */
    private void throwHttpError(Response response) throws IOException {
        // Only non-2xx statuses reach this; for example, 503 falls through to HttpErrorException,
        // which carries the status and all reply headers.
        int code = response.code();
        Log.error(TAG_LOG, "SAPI query error: " + code);
        if (code == 401) {
            throw new NotAuthorizedCallException(NotAuthorizedCallException.NotAuthorizedReason.UNKNOWN);
        }
        if (code == 403) {
            throw new NotAuthorizedCallException(NotAuthorizedCallException.NotAuthorizedReason.DISABLED_USER);
        }
        if (code == 402) {
            throw new PaymentRequiredException();
        }
        if (code == 404 || code == 501) {
            throw new NotSupportedCallException();
        }
        throw new HttpErrorException(code, response.headers().toMultimap());
    }

    private OkHttpClient getHttpClient() {
        Controller controller = Controller.getInstance();
        Configuration configuration = controller.getConfiguration();
        // Chosen on every call: the not-authenticated provider when there are no credentials,
        // otherwise the authenticated one built for this handler's credentials.
        if (credentialsProvider == null) {
            return NotAuthenticatedHttpClientProvider.getInstance(configuration).getHttpClient();
        }
        return AuthenticatedHttpClientProvider.getInstance(credentialsProvider, configuration,
                controller.getCustomization(), configuration.getAppContext()).getHttpClient();
    }
}
