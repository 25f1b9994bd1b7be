/*
 * Contract for turning a Feature on or off, with each call returning a Completable.
 */
package com.gallavio.dal.userfeature;

import com.gallavio.sapi.models.features.Feature;

import io.reactivex.Completable;

public interface IUserFeatureActivator {

    Completable activate(Feature feature);

    Completable deactivate(Feature feature);
}
