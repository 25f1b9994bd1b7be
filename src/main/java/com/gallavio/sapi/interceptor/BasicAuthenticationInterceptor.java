package com.gallavio.sapi.interceptor;

import com.gallavio.sapi.client.CredentialsProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This class intercepts all http calls and place the header for the basic
 * authentication
 */
public class BasicAuthenticationInterceptor implements Interceptor {

    private static final String AUTHORIZATION_HEADER = "Authorization";
    CredentialsProvider credentialsProvider;

    /**
     * Public constructor with credentials provider. Credential provider is
     * needed to retrieve basic auth encoded string consisting of username and
     * password
     */
    public BasicAuthenticationInterceptor(CredentialsProvider credentialsProvider)
            throws IllegalArgumentException {
        // Rejected here so intercept never has to check the provider itself.
        if (credentialsProvider == null) {
            throw new IllegalArgumentException("provider can not be null");
        }

        this.credentialsProvider = credentialsProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original         = chain.request();
        Request.Builder builder  = original.newBuilder();

        String encodedCredentials = credentialsProvider.getEncoded();
        if (encodedCredentials != null) {
            // addHeader appends, so an Authorization header already on the request is kept and a
            // second one is added.
            builder.addHeader(AUTHORIZATION_HEADER, "Basic " + encodedCredentials);
        }

        Request request = builder.build();
        Response response = chain.proceed(request);
        return response;
    }
}
