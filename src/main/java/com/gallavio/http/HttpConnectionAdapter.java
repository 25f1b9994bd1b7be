package com.gallavio.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.URL;
import java.util.List;

/**
 * Adapter over a single HTTP request. Set the method, headers and user agent after open, then call
 * execute, and only then read the response code, headers and body stream.
 */
public interface HttpConnectionAdapter {

    /**
     * These are standard HTTP status codes to compare with getResponseCode(). 206 is the answer to
     * a range request and goes with resuming an upload by skipping bytes.
     */
    static final int HTTP_OK = 200;
    static final int HTTP_PARTIAL = 206;
    static final int HTTP_BAD_REQUEST = 400;
    static final int HTTP_UNAUTHORIZED = 401;
    static final int HTTP_PAYMENT_REQUIRED = 402;
    static final int HTTP_FORBIDDEN = 403;
    static final int HTTP_NOT_FOUND = 404;
    static final int HTTP_INTERNAL_ERROR = 500;
    static final int HTTP_NOT_IMPLEMENTED = 501;
    /** HEAD */
    static final String HEAD = "HEAD";

    /** GET */
    static final String GET = "GET";

    /** POST */
    static final String POST = "POST";

    /**
     * Open the connection to the url indicated.
     *
     * @param url the url to connect to
     *
     * @throws IOException in case of error
     */
    public void open(String url) throws IOException;

    /**
     * Close the connection
     *
     * @throws IOException in case of error
     */
    public void close() throws IOException;

    /**
     * Cancel all current running operations on this connection
     */
    public void cancelOperation();

    /**
     * Execute the connection opened after the headers and the parameters have
     * been set.
     * NOTE: The output stream must have been requested before this call
     *
     * @throws IOException in case of error
     */
    public void execute() throws IOException;

    /**
     * Execute the connection opened after the headers and the parameters have
     * been set. This method pushes the passed file to the output stream.
     * NOTE: A file will be opened, pushed to the output stream and close as fast
     * as possible
     *
     * @param file the file to push
     * @param numBytesToSkip The number of bytes to skip before pushing the
     *        content to the output stream. This parameters makes the method a
     *        perfect client to implement the resume protocol
     * @param mediaType the media type
     * @param fileName the file name
     *
     * @throws IOException in case of error
     */
    public void execute(File file, long numBytesToSkip, String mediaType, String fileName) throws IOException;

    /**
     * Execute the connection opened after the headers and the parameters have
     * been set. This method pushes the passed stream to the output stream.
     * NOTE: An InputStream will be closed before the return of this call.
     *
     * @param inputStream the stream to push
     * @param numBytesToSkip the length of the content
     *
     * @throws IOException in case of error
     */
    public void execute(InputStream inputStream, long numBytesToSkip) throws IOException;

    /**
     * Open a stream to read the content of the response. The returned stream
     * should be read to read the body of the response of an http request
     *
     * @return the body of a response to be consumed
     *
     * @throws IOException in casr of error opening the stream
     */
    public InputStream openInputStream() throws IOException;

    /**
     * Set the request method
     *
     * @param method the request type
     *
     * @throws IOException in case of error
     */
    public void setRequestMethod(String method) throws IOException;

    /**
     * Set the value of an http request header
     *
     * @param key the name of the header
     * @param value the value of the header
     *
     * @throws IOException in case of error
     */
    public void setRequestHeader(String key, String value) throws IOException;

    /**
     * Get the value of an http response header, given the name
     *
     * @param key the name of the header
     * @return the value of the header
     *
     * @throws IOException in case of error
     */
    public String getResponseHeader(String key) throws IOException;

    /**
     * Get the length fo the http response
     *
     * @return a long indicating the length of the body of the response
     *
     * @throws IOException
     */
    public long getResponseLength() throws IOException;

    /**
     * Get the response code of the http response
     *
     * @return an int code of the http response code
     */
    public int getResponseCode() throws IOException;

    /**
     * Get the http response message
     *
     * @return the value of the http status line message
     */
    public String getResponseMessage() throws IOException;

    /**
     * Sets the user agent
     * @param userAgent
     */
    public void setUserAgent(String userAgent);

    /**
     * Decides whether to use the adapter's own ssl socket factory; the platform's certificate and
     * hostname checks stay in force either way
     * @param skipCertificateCheck
     */
    public void setSkipSSL(boolean skipCertificateCheck);

    /**
     * Chooses whether the custom SSL certificate is used for this connection.
     */
    public void setUseCustomSSLCertificate(boolean value);

    /**
     * Gives the cookies held for the given URL; the montage screen copies these into the WebView
     * cookie store.
     */
    public List<HttpCookie> getCookies(URL url);

    /**
     * Drops the cookies held by this adapter.
     */
    public void resetCookies();

    /**
     * Tells whether the connection should be forbidden or not.
     * @param forbidden true if the creation of connections should be forbidden.
     */
    public void setConnectionForbidden(boolean forbidden);

    /**
     * @return true if the connection is forbidden. See also
     * {@link #setConnectionForbidden(boolean)}.
     */
    public boolean isConnectionForbidden();

}
