/*
 * Gson target for the data of the features reply; getFeatures returns null when the "features"
 * member is missing.
 */
package com.gallavio.sapi.models.features;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" of GET /sapi/features: the user features and their status.
 */
public class FeaturesWrapper {

    @SerializedName("features")
    private List<Feature> features;

    public List<Feature> getFeatures() {
        return features;
    }
}
