/*
 * Contract for reacting to a list of newly reported server features.
 */
package com.gallavio.client.upgrade;

import com.gallavio.client.controller.ServerCaps;

import java.util.List;

public interface INewFeaturesHandler {
    void handleNewFeatures(List<ServerCaps.Feature> newFeatures);
}
