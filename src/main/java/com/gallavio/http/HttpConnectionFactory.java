package com.gallavio.http;

/**
 * HttpConnectionFactory
 *
 * Holds the factory method for the creation of the different types of HttpConnectionAdapter.
 *
 */
public interface HttpConnectionFactory {

    /**
     * Factory method to create a {@link HttpConnectionAdapter} for sapi
     * @return the {@link HttpConnectionAdapter} created
     */
    HttpConnectionAdapter createHttpConnectionForSapi();

    /**
     * Factory method to create a {@link HttpConnectionAdapter} for syncml
     * @return the {@link HttpConnectionAdapter} created
     */
    HttpConnectionAdapter createHttpConnectionForSyncML();

    /**
     * Factory method to create a {@link HttpConnectionAdapter} for normal
     * http connections.
     * @return the {@link HttpConnectionAdapter} created
     */
    HttpConnectionAdapter createNormalHttpConnection();
}
