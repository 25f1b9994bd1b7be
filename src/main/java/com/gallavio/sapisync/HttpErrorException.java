/*
 * Carries the HTTP status and, when given, the reply headers; subclasses use the protected
 * constructor to set their own message, with no headers.
 */
package com.gallavio.sapisync;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A SAPI call answered with an HTTP status that is not a success. It is an IOException so that it
 * can leave an OkHttp interceptor.
 */
public class HttpErrorException extends IOException {

    private final int code;
    private final Map<String, List<String>> headers;

    public HttpErrorException(int code) {
        // Delegates with an empty map, so getHeaders never returns null for an exception built
        // here.
        this(code, Collections.<String, List<String>>emptyMap());
    }

    public HttpErrorException(int code, Map<String, List<String>> headers) {
        // The message reads like "HTTP error 500"; the headers map is kept as passed, not copied.
        super("HTTP error " + code);
        this.code = code;
        this.headers = headers;
    }

    protected HttpErrorException(int code, String message) {
        super(message);
        this.code = code;
        this.headers = Collections.emptyMap();
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
