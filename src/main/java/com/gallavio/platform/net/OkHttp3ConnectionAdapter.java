/*
 * Adapts the HttpConnectionAdapter contract onto an OkHttp client taken from an
 * HttpClientProvider, so callers set up a request with setter calls and then read the result back
 * from fields. The expected order is open to store the URL, then optional setRequestMethod,
 * setRequestHeader and setUserAgent, then one execute overload, then the response getters and
 * openInputStream, and finally close. Every execute path builds an OkHttp Request.Builder and
 * passes it to performRequest, which adds headers, runs the call synchronously and caches the
 * code, message, headers, body stream and length. cancelOperation can stop the running call
 * through the stored Call, and the two SSL setters install one socket factory on the provider.
 */
package com.gallavio.platform.net;

import android.content.Context;
import android.content.res.Resources;

import be.basecompany.basecloud.R;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.http.HttpConnectionAdapter;
import com.gallavio.http.HttpConnectionForbiddenWhileRoamingException;
import com.gallavio.sapisync.sapi.AuthenticatedHttpClientProvider;
import com.gallavio.sapisync.sapi.HttpClientProvider;
import com.gallavio.sapisync.sapi.NoCookiesHttpClientProvider;
import com.gallavio.sapisync.sapi.NotAuthenticatedHttpClientProvider;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpCookie;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Per-request state lives in instance fields, so one instance serves one request at a time between
 * open and close.
 */
public class OkHttp3ConnectionAdapter implements HttpConnectionAdapter {

    private static final String TAG_LOG =
            OkHttp3ConnectionAdapter.class.getSimpleName();

    /**
     * Used only to read the raw key store resource and its password string.
     */
    private final Context appContext;
    private HttpClientProvider httpClientProvider;
    /**
     * Set by whichever SSL setter succeeds first; once it is non-null, both setters return without
     * changing anything.
     */
    private SSLSocketFactory customSSLSocketFactory;
    
    private String url;
    private String requestMethod = "GET";
    /**
     * Created lazily by setRequestHeader and dropped by close; as a HashMap, a repeated key
     * replaces the earlier value and the send order is unspecified.
     */
    private Map<String,String> requestHeaders;

    /**
     * Kept so cancelOperation can cancel the call that is executing; close drops the reference.
     */
    private Call call;
    private ResponseBody responseBody;
    private int responseCode;
    private String responseMessage;
    /**
     * Stays -1 until a body is received; OkHttp also reports -1 when the length is unknown.
     */
    private long reponseLenght = -1;
    private Headers responseHeaders;
    private InputStream respInputStream;

    /**
     * Volatile because cancelOperation may set it from another thread while performRequest reads
     * and clears it.
     */
    private volatile boolean cancelRequest = false;
    
    private boolean connectionForbidden = false;
    private String userAgent;
    
    private OkHttp3ConnectionAdapter(final Context appContext, HttpClientProvider clientProvider) {
        this.appContext = appContext;
        this.httpClientProvider = clientProvider;
    }
    
    /**
     * Each factory differs only in the provider passed to the private constructor; this one builds
     * an AuthenticatedHttpClientProvider from the configuration's credentials provider, the
     * customization and the context.
     */
    public static HttpConnectionAdapter getInstanceForSapi(final Context appContext,
            final Configuration configuration,
            Customization customization) {
        HttpClientProvider httpClientProvider = AuthenticatedHttpClientProvider.getInstance(
                    configuration.getCredentialsProvider(),
                    configuration,
                    customization,
                    appContext);
        return new OkHttp3ConnectionAdapter(appContext, httpClientProvider);
    }

    public static HttpConnectionAdapter getInstanceForSyncML(final Context appContext,
            final Configuration configuration) {
        HttpClientProvider httpClientProvider = NoCookiesHttpClientProvider.getInstance(
                    configuration);
            return new OkHttp3ConnectionAdapter(appContext, httpClientProvider);
    }

    public static HttpConnectionAdapter getInstanceForNormalConnection(final Context appContext,
            final Configuration configuration) {
        HttpClientProvider httpClientProvider = NotAuthenticatedHttpClientProvider.getInstance(
                    configuration);
            return new OkHttp3ConnectionAdapter(appContext, httpClientProvider);
    }

    public boolean toggleNetworkLogging() {
        return httpClientProvider.toggleNetworkLogging();
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void resetCookies() {
        httpClientProvider.geCookieProvider().clear();
    }

    @Override
    public List<HttpCookie> getCookies(URL siteUrl) {
        return httpClientProvider.geCookieProvider().provide(siteUrl);
    }

    /**
     * Only stores the URL; no network work happens until an execute overload builds the request.
     */
    @Override
    public void open(String url) throws IOException {
        this.url = url;
    }

    /**
     * Resets headers, the cancel flag and the call, then closes the response stream before the
     * body. Response code, message, headers and length are left as they were, so reading them
     * after close returns the old values until the next execute.
     */
    @Override
    public void close() throws IOException {
        Log.debug(TAG_LOG, () -> "enter close");
        if(requestHeaders != null) {
            requestHeaders.clear();
            requestHeaders = null;
        }
        this.cancelRequest = false;
        call = null;
        if(respInputStream != null) {
            respInputStream.close();
            respInputStream = null;
        }
        if (responseBody != null) {
            responseBody.close();
            responseBody = null;
            Log.debug(TAG_LOG, () -> "responseBody.close() called");
        }
    }

    /**
     * Repeated calls return at once while the flag is set. If no call is running yet, the flag
     * makes the next performRequest throw a SocketException. Because that check comes before the
     * try whose finally clears the flag, the flag then stays set until close.
     */
    @Override
    public void cancelOperation() {
        if(cancelRequest) {
            return;
        }
        this.cancelRequest = true;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Returns null until a request has produced a body; the stream belongs to responseBody, and
     * close releases it.
     */
    @Override
    public InputStream openInputStream() throws IOException {
        return respInputStream;
    }

    @Override
    public void execute() throws IOException {
        // With a null stream, a POST sends an empty body and any other method sends none.
        execute(null, 0);
    }

    @Override
    public void execute(InputStream inStream, long size) throws IOException {
        Request.Builder builder = null;
        if(Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Opening url: " + StringUtil.hideSensitiveDataInUrl(url));
            Log.debug(TAG_LOG, "Opening with method " + requestMethod);
        }

        // A Content-Type set through setRequestHeader becomes the body's media type; without one,
        // the body is labelled binary/octet-stream.
        String mediaType = (requestHeaders!=null) ? requestHeaders.get("Content-Type") : null;
        if (mediaType == null) {
            mediaType = "binary/octet-stream";
        }
        // Only POST sets a method on the builder; any other value, PUT included, leaves OkHttp's
        // default GET and ignores inStream.
        if ("POST".equals(requestMethod)) {
            if (inStream != null) {
                RequestBody requestBody = create(MediaType.parse(mediaType), inStream, size);
                builder = new Request.Builder()
                        .url(url)
                        .post(requestBody);
            } else {
                RequestBody requestBody = RequestBody.create(null, new byte[]{});
                builder = new Request.Builder()
                        .url(url)
                        .post(requestBody);
            }
        } else {
            builder = new Request.Builder()
                    .url(url);
        }
        try {
            performRequest(builder);
        } finally {
            // The body may be written more than once, so the stream is closed only here.
            Util.closeQuietly(inStream);
        }
    }

    /**
     * Shared by every execute overload: checks the cancel and forbidden flags before any network
     * work, then copies headers, runs the call on the calling thread and stores the response parts
     * for the getters.
     */
    private void performRequest(Request.Builder builder) throws IOException {
        if (cancelRequest) {
            throw new SocketException("Download cancelled by outside");
        }

        if(isConnectionForbidden()) {
            throw new HttpConnectionForbiddenWhileRoamingException();
        }
        // Cleared first so getResponseHeader returns null if this request fails before a response
        // arrives; code and message are not cleared and keep the previous request's values.
        responseHeaders = null;

        // Set the headers for the request
        if (requestHeaders != null) {
            for (String key : requestHeaders.keySet()) {
                String value = requestHeaders.get(key);
                // Skip the Content-Length header
                if ("Content-Length".equals(key)) {
                    continue;
                }
                builder.addHeader(key, value);
            }
        }
        // header replaces rather than adds, so a non-empty userAgent overrides any User-Agent
        // given through setRequestHeader.
        if (StringUtil.isNotNullNorEmpty(userAgent)) {
            builder.header("User-Agent",userAgent);
        }
        // Execute the request
        try {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Executing request");
            }
            call = httpClientProvider.getHttpClient().newCall(builder.build());
            Response response = call.execute();
            // The body and its stream are left open here for the caller to read; close releases
            // them.
            if (response != null) {
                responseHeaders = response.headers();
                responseCode = response.code();
                responseMessage = response.message();
                responseBody = response.body();
                if (responseBody != null) {
                    respInputStream = responseBody.byteStream();
                    reponseLenght = responseBody.contentLength();
                }
            }
        } catch ( InterruptedIOException ioie) {
            // Interrupted reads are logged only at debug level and rethrown unchanged; other IO
            // errors are logged as errors, and any non-IO exception becomes an IOException
            // carrying its toString text.
            Log.debug(TAG_LOG, () -> "Request interrupted due to InterruptedIOException: "+ioie.getMessage());
            throw ioie;
        } catch ( IOException e ) {
            Log.error(TAG_LOG, "IO Exception while executing request, propagating it", e);
            throw e;
        } catch ( Exception e ) {
            Log.error(TAG_LOG, "Exception while executing request, wrapping it into IO exception", e);
            throw new IOException(e.toString());
        } finally {
            // Clearing the flag here lets the adapter be reused after a cancelled call.
            cancelRequest = false;
        }
    }

    /**
     * Wraps a caller's stream as a RequestBody that copies it into OkHttp's sink each time the
     * body is written.
     */
    private static RequestBody create(final MediaType mediaType, final InputStream inputStream, final long length) {
        return new RequestBody() {
            private int count = 0;
            @Override public MediaType contentType() {
                return mediaType;
            }

            // A non-negative length is used as given; a negative one falls back to available(),
            // which counts only bytes readable without blocking. For example, 4096 gives 4096,
            // while -1 with available() failing gives -1, which OkHttp treats as unknown length
            // and sends chunked.
            @Override public long contentLength() {
                if (length >= 0) {
                    return length;
                }
                try {
                    return inputStream.available();
                } catch (IOException e) {
                    //returning -1 for "unknown" length
                    return -1;
                }
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    // count only feeds the log line, which shows when OkHttp writes the body
                    // again, for example on a retry.
                    count++;
                    if (count > 1) {
                        Log.info(TAG_LOG, () -> "SAPI STREAM IS GOING TO BE READ MORE TIMES: " + count);
                    }
                    // When marks are supported, reset rewinds to the caller's last mark so a
                    // repeated write resends the same bytes; otherwise a second write continues
                    // from where the first stopped.
                    if (inputStream.markSupported()) {
                        inputStream.reset();
                    }
                    // The wrapper's no-op close means closing the Okio source below never closes
                    // the caller's stream.
                    source = Okio.source(new FilterInputStream(inputStream) {
                        @Override public void close() {
                            // kept open for further writes; execute closes it at the end
                        }
                    });
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }

    @Override
    public void setRequestMethod(String type) throws IOException {
        this.requestMethod = type;
    }

    @Override
    public void setRequestHeader(String key, String value) throws IOException {
        if(requestHeaders == null) {
            requestHeaders = new HashMap<String, String>();
        }
        requestHeaders.put(key, value);
    }

    @Override
    public int getResponseCode() throws IOException {
        return responseCode;
    }

    @Override
    public String getResponseMessage() throws IOException {
        return responseMessage;
    }

    @Override
    public long getResponseLength() throws IOException {
        return reponseLenght;
    }

    /**
     * Returns null before any response or when the header is absent; OkHttp matches the name
     * case-insensitively and returns the last value if the header repeats.
     */
    @Override
    public String getResponseHeader(String name) throws IOException {
        String value = null;
        if(responseHeaders != null) {
            value = responseHeaders.get(name);
        }
        return value;
    }

    @Override
    public boolean isConnectionForbidden() {
        return connectionForbidden;
    }
    
    /**
     * Checked only at the start of performRequest, so changing it during a running call does not
     * affect that call.
     */
    @Override
    public void setConnectionForbidden(boolean forbidden) {
        this.connectionForbidden = forbidden;
    }

    /**
     * Sends a single-part multipart/form-data POST whatever requestMethod holds; fileName becomes
     * the form field name and the file's own name becomes the filename attribute. The part's media
     * type comes from mimeType. A null item sends nothing and leaves the previous response state
     * in place.
     */
    @Override
    public void execute(File item, long size, String fileName, String mimeType) throws IOException {
        if (item != null) {
            Headers headers = Headers.of("Content-Disposition", "form-data; name=\"" + fileName + "\"; filename=\"" + item.getName() + "\"");
            RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), item);
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(headers, requestBody)
                    .build();
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(multipartBody);
            performRequest(builder);
        }
    }

    @Override
    public void setSkipSSL(boolean skipSSL) {
        // A false argument does nothing, so this method never removes a factory that is already
        // installed.
        if (skipSSL) {
            if (customSSLSocketFactory != null) {
                return;
            }
            Log.info(TAG_LOG, "Setting up custom ssl socket factory with the platform's certificate checks");
            try {
                // The platform's default trust managers still validate certificate chains, and the
                // default hostname verifier is kept
                final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use the platform's default trust store.
                trustManagerFactory.init((KeyStore) null);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
                customSSLSocketFactory = sslContext.getSocketFactory();
                this.httpClientProvider.addCustomSSLSocketFactory(customSSLSocketFactory);
            } catch (Exception e) {
                // The failure is logged without the exception; if the error came before the
                // factory was assigned, customSSLSocketFactory stays null and a later call tries
                // again.
                Log.error(TAG_LOG, "Failed to setup custom ssl socket factory");
            }
        }
    }

    @Override
    public void setUseCustomSSLCertificate(boolean useCustomSSLCertificate) {
        if (useCustomSSLCertificate) {
            if (customSSLSocketFactory != null) {
                return;
            }
            Log.info(TAG_LOG, "Setting up custom ssl socket factory for custom key/trust stores");
            try {
                KeyStore keyStore = prepareKeyStore("Unable to prepare key store");
                // The same password unlocks the store here and, below, its private keys.
                final String keyStorePassword = loadFileInKeyStore(R.raw.customkeystore, R.string.custom_key_store_password, keyStore, "Unable to load key store. If you switch the custom SSL certification on, overwrite @raw/customkeystore with your custom key store and @string/custom_key_store_password with your key store's password.");

                // Create key manager from the key store initialised
                KeyManagerFactory keyManagerFactory;
                keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Client keys come from the bundled store, while the null trust managers leave
                // certificate checks to the platform defaults.
                sslContext.init(keyManagerFactory.getKeyManagers(), null, new SecureRandom());
                customSSLSocketFactory = sslContext.getSocketFactory();
                this.httpClientProvider.addCustomSSLSocketFactory(customSSLSocketFactory);
            } catch (Exception e) {
                // Resource, load and key manager errors all end here and are only logged, leaving
                // the connection without the custom key material.
                Log.error(TAG_LOG, "Failed to setup custom ssl");
            }
        }
    }

    /**
     * The message is only logged; the thrown SSLException wraps the KeyStoreException as its
     * cause.
     */
    private KeyStore prepareKeyStore(String message) throws SSLException {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        } catch (KeyStoreException e) {
            Log.error(TAG_LOG, message, e);
            throw new SSLException(e);
        }
        return keyStore;
    }

    /**
     * Resources.NotFoundException from a missing resource or string escapes before the try. Any
     * load failure, such as a wrong password or a malformed store, is logged and rethrown as
     * SSLException. The stream is closed either way, with close errors ignored, and the password
     * is returned so the caller can unlock the keys.
     */
    private String loadFileInKeyStore(int rawFileName, int keystorePasswordName, KeyStore keyStore, String message) throws Resources.NotFoundException, SSLException {
        InputStream inputStream = appContext.getResources().openRawResource(rawFileName);
        final String keyStorePassword = appContext.getResources().getString(keystorePasswordName);
        try {
            // Load keys and/or certificates from previous opened file
            keyStore.load(inputStream, keyStorePassword.toCharArray());
        } catch (Exception e) {
            Log.error(TAG_LOG, message, e);
            throw new SSLException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {}
        }
        return keyStorePassword;
    }

}
