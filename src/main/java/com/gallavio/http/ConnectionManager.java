package com.gallavio.http;

import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;

/**
 * Connection manager singleton.
 */
public class ConnectionManager  {

    private static final String TAG_LOG = "ConnectionManager";

    /** HttpConnectionFactory */
    private HttpConnectionFactory httpConnectionFactory = null;

    /** Singleton instance */
    private static ConnectionManager instance = null;


    /**
     * Constructor protected for singleton
     */
    protected ConnectionManager() {
    }

    /**
     * Method to retrieve the singleton instance of the object.
     */
    public static ConnectionManager getInstance() {
        // The check and the assignment are not synchronized, so the first calls should come from
        // one thread.
        if (instance == null) {
            Log.debug(TAG_LOG, () -> "Creating new connection manager");
            instance = new ConnectionManager();
        }
        return instance;
    }



    /**
     * Set the http factory
     *
     * @param httpConnectionFactory
     */
    public void setHttpConnectionFactory(HttpConnectionFactory httpConnectionFactory) {
        // Until this is called, every open method returns null instead of a connection.
        this.httpConnectionFactory = httpConnectionFactory;
    }

    /**
     * Open an HttpConnection used to do sapi requests
     *
     * @param url the url of the server to which open a connection
     * @return the HttpConnection or null when the factory has not been set.
     *
     * @throws IOException if any error occurs while we are setting up for the connection
     */
    public HttpConnectionAdapter openHttpConnectionForSapi(String url) throws IOException {
        // The URL is logged only after sensitive parts are hidden.
        Log.debug(TAG_LOG, () -> "url=" + StringUtil.hideSensitiveDataInUrl(url));

        HttpConnectionAdapter httpConnection = null;

        if(httpConnectionFactory != null) {
            httpConnection = httpConnectionFactory.createHttpConnectionForSapi();
            // If open throws, the exception propagates and the new adapter is never returned to
            // the caller.
            httpConnection.open(url);
        }
        return httpConnection;
    }

    /**
     * Open an HttpConnection used to do a SyncML sync
     *
     * @param url the url of the server to which open a connection
     * @return the HttpConnection or null when the factory has not been set.
     *
     * @throws IOException
     */
    public HttpConnectionAdapter openHttpConnectionForSyncML(String url) throws IOException {
        Log.debug(TAG_LOG, () -> "url=" + StringUtil.hideSensitiveDataInUrl(url));

        HttpConnectionAdapter httpConnection = null;

        // A missing factory gives null, not an exception, so callers must check for null.
        if(httpConnectionFactory != null) {
            httpConnection = httpConnectionFactory.createHttpConnectionForSyncML();
            httpConnection.open(url);
        }
        return httpConnection;
    }

    /**
     * Open an HttpConnection used to do normal http requests
     *
     * @param url the url of the server to which open a connection
     * @return the HttpConnection or null when the factory has not been set.
     *
     * @throws IOException if any error occurs while we are setting up for the connection
     */
    public HttpConnectionAdapter openHttpConnection(String url) throws IOException {
        Log.debug(TAG_LOG, () -> "url=" + StringUtil.hideSensitiveDataInUrl(url));

        HttpConnectionAdapter httpConnection = null;

        // This follows the same rules as the other open methods; only the factory method is
        // different.
        if(httpConnectionFactory != null) {
            httpConnection = httpConnectionFactory.createNormalHttpConnection();
            httpConnection.open(url);
        }
        return httpConnection;
    }
}
