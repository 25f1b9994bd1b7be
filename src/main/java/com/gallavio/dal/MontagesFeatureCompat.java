/*
 * Decides whether montages are available and returns the answer as an Observable. When the server
 * SAPI version is at or above the minimum, or is unknown, the answer comes from the user feature
 * repository and is true only for an ACTIVE montages feature. Otherwise it is computed at once
 * from the server capabilities in the system information model. The repository is created lazily
 * on first use, unless one was injected beforehand through withUserFeatureRepository.
 */
package com.gallavio.dal;

import com.gallavio.client.configuration.SystemInformationModel;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.dal.userfeature.IUserFeatureRepository;
import com.gallavio.dal.userfeature.UserFeature;
import com.gallavio.dal.userfeature.UserFeatureRepository;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.util.Log;
import com.gallavio.util.Version;

import io.reactivex.Observable;

public class MontagesFeatureCompat {

    private final static String MONTAGE_AS_USER_FEATURE_SERVER_SAPI_MIN_VERSION = "20";
    private final static String TAG_LOG = MontagesFeatureCompat.class.getSimpleName();

    /**
     * Stays null until first needed, so a repository injected before the first check is the one
     * that gets used.
     */
    private IUserFeatureRepository userFeatureRepository;

    public Observable<Boolean> isMontageFeatureSupported() {
        // An unknown SAPI version also takes this branch, so the user feature list is relied on by
        // default.
        if (isServerSupportsMontageInUserFeatures()) {
            return getUserFeatureRepository().getFeatureObservable(UserFeature.MONTAGES)
                    .map(feature -> feature.getStatus() == Feature.Status.ACTIVE)
                    .defaultIfEmpty(false);
        } else {
            SystemInformationModel systemInformationModel = Controller.getInstance().getConfiguration().getSystemInformationModel();
            boolean isSupported = false;

            try {
                if(ServerCaps.featureFromServer(UserFeature.MONTAGES.getName()).test(systemInformationModel)
                        || (ServerCaps.atLeast(Version.fromString("19.0.0")).test(systemInformationModel)
                            && ServerCaps.lessThan(Version.fromString("19.0.0.7")).test(systemInformationModel))) {
                    isSupported = true;
                } else if (ServerCaps.atLeast(Version.fromString("19.5.0")).test(systemInformationModel) &&
                        ServerCaps.lessThan(Version.fromString("19.5.1.2")).test(systemInformationModel)) {
                    isSupported = true;
                }
            } catch (Exception e) {
                // Any failure while parsing versions or testing capabilities is logged here and
                // leaves the answer false.
                Log.error(TAG_LOG, "error checking server caps", e);
            }
            return Observable.just(isSupported);
        }
    }

    private IUserFeatureRepository getUserFeatureRepository() {
        if (userFeatureRepository == null) {
            userFeatureRepository = UserFeatureRepository.getNewInstance();
        }

        return userFeatureRepository;
    }

    private boolean isServerSupportsMontageInUserFeatures() {
        String currentServerSapiVersion = Controller.getInstance()
                .getConfiguration()
                .getSystemInformationModel()
                .getSapiVersion();

        // The literal marker for an unreported version counts as support for the user feature
        // path.
        if ("SAPI_VERSION_UNKNOWN".equals(currentServerSapiVersion)) {
            return true;
        }

        Version currentServerVersion = Version.fromString(currentServerSapiVersion);

        // The comparison is against the minimum "20", and a version equal to it already qualifies.
        return currentServerVersion.compareTo(Version.fromString(
                MONTAGE_AS_USER_FEATURE_SERVER_SAPI_MIN_VERSION)) >= 0;
    }

    /**
     * Package-private hook that replaces the repository and returns this for chaining.
     */
    MontagesFeatureCompat withUserFeatureRepository(IUserFeatureRepository userFeatureRepository) {
        this.userFeatureRepository = userFeatureRepository;
        return this;
    }
}
