package com.gallavio.client.network;

/**
 * Describes the type of data constraints to be applied to the network.
 */
public enum NetworkConstraint {
    /**
     * No data constraint is required, no matter what the network is
     */
    ANY,
    /**
     * results in a user warning and confirmation before synchronising data over mobile networks
     */
    WIFI_ONLY,
    /**
     * no user warning is required if the attempted operation is downloading/uploading small amounts of data
     */
    WIFI_ONLY_LARGE_ITEMS
}
