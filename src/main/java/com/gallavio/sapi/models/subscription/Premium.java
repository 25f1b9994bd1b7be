/*
 * Gson model with no accessors; the from and to dates are kept as the raw strings of the JSON, and
 * enabled reads false when absent.
 */
package com.gallavio.sapi.models.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The premium part of a subscription: whether it is enabled and its period (raw date strings).
 */
public class Premium {

    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    @SerializedName("from")
    @Expose
    private String from;

    @SerializedName("to")
    @Expose
    private String to;
}
