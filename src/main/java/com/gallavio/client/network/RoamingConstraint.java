package com.gallavio.client.network;

/**
 * Describes the type of network roaming constraint to be applied to the network operations.
 */
public enum RoamingConstraint {
    /**
     * Generates a notification whenever the device is roaming and requires user confirmation before synchronising
     * data over mobile networks
     */
    ON,
    /**
     * No user warning is required even while roaming.
     */
    OFF
}
