/*
 * Reports the status of the scenes feature as an Observable. For a server at or above the
 * 20.0.1-SNAPSHOT SAPI version, or one reporting an unknown version, the status comes from the
 * user feature repository, with NOTACTIVATABLE when it emits nothing. Older servers always get
 * ACTIVE. The repository is created lazily, unless one is injected first through
 * withUserFeatureRepository.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.Controller;
import com.gallavio.dal.userfeature.IUserFeatureRepository;
import com.gallavio.dal.userfeature.UserFeature;
import com.gallavio.dal.userfeature.UserFeatureRepository;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.util.Version;

import io.reactivex.Observable;

public class ScenesFeatureCompat {

    private final static String SCENES_AS_USER_FEATURE_SERVER_SAPI_MIN_VERSION = "20.0.1-SNAPSHOT";

    private IUserFeatureRepository userFeatureRepository;

    public Observable<Feature.Status> getScenesFeatureStatus() {
        if (isServerSupportsScenesInUserFeatures()) {
            return getUserFeatureRepository().getFeatureObservable(UserFeature.SCENES)
                    .map(feature -> feature.getStatus())
                    .defaultIfEmpty(Feature.Status.NOTACTIVATABLE);
        } else {
            // Servers below the minimum version treat scenes as always active.
            return Observable.just(Feature.Status.ACTIVE);
        }
    }

    private IUserFeatureRepository getUserFeatureRepository() {
        if (userFeatureRepository == null) {
            userFeatureRepository = UserFeatureRepository.getNewInstance();
        }

        return userFeatureRepository;
    }

    private boolean isServerSupportsScenesInUserFeatures() {
        String currentServerSapiVersion = Controller.getInstance()
                .getConfiguration()
                .getSystemInformationModel()
                .getSapiVersion();

        if ("SAPI_VERSION_UNKNOWN".equals(currentServerSapiVersion)) {
            return true;
        }

        Version currentServerVersion = Version.fromString(currentServerSapiVersion);

        // A version equal to the minimum already qualifies, since the test is compareTo >= 0.
        return currentServerVersion.compareTo(Version.fromString(
                SCENES_AS_USER_FEATURE_SERVER_SAPI_MIN_VERSION)) >= 0;
    }

    /**
     * Package-private hook that replaces the repository and returns this for chaining.
     */
    ScenesFeatureCompat withUserFeatureRepository(IUserFeatureRepository userFeatureRepository) {
        this.userFeatureRepository = userFeatureRepository;
        return this;
    }
}
