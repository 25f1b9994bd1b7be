/*
 * Hides which mechanism the server uses for face recognition and picks one by comparing the SAPI
 * version in system information with fixed thresholds. Below FACE_RECOGNITION_SERVER_MIN_VERSION
 * the feature is treated as unavailable; from FACE_RECOGNITION_FEATURE_AS_USER_FEATURE_MIN_VERSION
 * on, it is read and toggled through the user feature repository and activator; in between, the
 * server capability flag, the older FaceFeatureRepository and a client property are used. An
 * unknown version counts as new enough for the user feature path and never as too old.
 * Collaborators are created lazily on first use and can be replaced through the with setters.
 */
package com.gallavio.dal;

import androidx.annotation.NonNull;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.configuration.SystemInformationModel;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.PropertiesHandler;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.dal.userfeature.IUserFeatureActivator;
import com.gallavio.dal.userfeature.IUserFeatureRepository;
import com.gallavio.dal.userfeature.UserFeature;
import com.gallavio.dal.userfeature.UserFeatureActivator;
import com.gallavio.dal.userfeature.UserFeatureRepository;
import com.gallavio.functional.Optional;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.util.Log;
import com.gallavio.util.Version;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class FaceFeatureCompat {

    private static final String FACE_RECOGNITION = "facerecognition";
    private static final String FACE_RECOGNITION_FEATURE_IN_SYSTEM_INFORMATION_MIN_VERION = "19.5.1.6";
    private static final String FACE_RECOGNITION_FEATURE_AS_USER_FEATURE_MIN_VERSION = "19.5.1.7";
    private static final String FACE_RECOGNITION_SERVER_MIN_VERSION = "19.5.0";
    private static final String TAG_LOG = FaceFeatureCompat.class.getSimpleName();

    private FaceFeatureRepository faceFeatureRepository;
    private Configuration configuration;
    private IUserFeatureRepository userFeatureRepository;
    private IUserFeatureActivator userFeatureActivator;
    private PropertiesHandler propertiesHanlder;

    /**
     * A locally built active feature named facerecognition, emitted when the capability flag
     * reports face recognition.
     */
    private Feature ENABLED_FACE_FEATURE = new Feature();

    public FaceFeatureCompat() {
        ENABLED_FACE_FEATURE.setStatus(Feature.Status.ACTIVE);
        ENABLED_FACE_FEATURE.setName(FACE_RECOGNITION);
    }

    /**
     * The version checks run on the calling thread when this method is invoked; subscribeOn only
     * moves the subscription to the returned stream onto the io scheduler.
     */
    public Observable<Feature> getFaceFeature() {
        return getFaceFeatureInternal()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reads the user feature repository whatever the server version.
     */
    public Optional<Feature> getFaceFeatureImmediate() {
        return getUserFeatureRepository().getFeatureImmediate(UserFeature.FACERECOGNITION);
    }

    private Observable<Feature> getFaceFeatureInternal() {

        // Checks run in order: too old gives an empty stream, then the user feature path wins over
        // the capability path when both version checks pass, and only servers failing both fall
        // back to FaceFeatureRepository.
        if (isTooOld()) {
            return Observable.empty();
        }

        if (isServerSupportsFaceInUserFeatures()) {
            return getUserFeatureRepository().getFeatureObservable(UserFeature.FACERECOGNITION);
        }

        if (isServerSupportsFaceAsServerCap()) {
            SystemInformationModel systemInformationModel = getConfiguration().getSystemInformationModel();
            try {
                // A false flag or an exception from the test both end in an empty stream.
                boolean testResult = ServerCaps.featureFromServer(FACE_RECOGNITION).test(systemInformationModel);
                if (testResult) {
                    return Observable.just(ENABLED_FACE_FEATURE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Observable.empty();
        }
        return getFaceFeatureRepository().getFaceFeature();
    }


    /**
     * Any emitted feature counts as supported whatever its status; only an empty stream gives
     * false. On older servers the answer is computed once, when this method is called, not per
     * subscription.
     */
    public Observable<Boolean> isFaceFeatureSupported() {
        if (isServerSupportsFaceInUserFeatures()) {
            return getUserFeatureRepository().getFeatureObservable(UserFeature.FACERECOGNITION)
                    .map(o -> true)
                    .defaultIfEmpty(false);
        }

        return Observable.just(getSupportedFromServerCaps());
    }

    /**
     * True when the capability flag is set, or when the version is at least
     * FACE_RECOGNITION_SERVER_MIN_VERSION and below
     * FACE_RECOGNITION_FEATURE_IN_SYSTEM_INFORMATION_MIN_VERION, the window where support is
     * assumed without the flag.
     */
    private Boolean getSupportedFromServerCaps() {
        SystemInformationModel systemInformationModel = getConfiguration().getSystemInformationModel();
        try {
            if (ServerCaps.featureFromServer(FACE_RECOGNITION).test(systemInformationModel)) {
                return true;
            }

            boolean versionOver5 = ServerCaps.atLeast(Version.fromString(FACE_RECOGNITION_SERVER_MIN_VERSION)).test(systemInformationModel);
            boolean versionUnder619 = ServerCaps.lessThan(Version.fromString(FACE_RECOGNITION_FEATURE_IN_SYSTEM_INFORMATION_MIN_VERION)).test(systemInformationModel);
            if (versionOver5 && versionUnder619) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.error(TAG_LOG, "error checking server caps", e);
            // Just fall on the fallback case
            return false;
        }
    }

    /**
     * Synchronous counterpart of isFaceFeatureSupported: on user-feature servers a present feature
     * of any status counts as supported.
     */
    public Boolean isFaceFeatureSupportedImmediate() {
        if (isServerSupportsFaceInUserFeatures()) {
            return getUserFeatureRepository()
                    .getFeatureImmediate(UserFeature.FACERECOGNITION).isPresent();
        }

        return getSupportedFromServerCaps();
    }

    /**
     * True for an unknown version or one at least
     * FACE_RECOGNITION_FEATURE_IN_SYSTEM_INFORMATION_MIN_VERION; callers check it only after the
     * user-feature check failed.
     */
    private boolean isServerSupportsFaceAsServerCap() {
        SystemInformationModel systemInformation = getConfiguration().getSystemInformationModel();
        String faceFeatureVersion = systemInformation.getSapiVersion();
        boolean versionUnknown = "SAPI_VERSION_UNKNOWN".equals(faceFeatureVersion);
        if (versionUnknown) {
            return true;
        }
        Version sapiVersion = Version.fromString(faceFeatureVersion);
        if (sapiVersion.compareTo(Version.fromString(FACE_RECOGNITION_FEATURE_IN_SYSTEM_INFORMATION_MIN_VERION)) < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True for an unknown version or one at least
     * FACE_RECOGNITION_FEATURE_AS_USER_FEATURE_MIN_VERSION.
     */
    private boolean isServerSupportsFaceInUserFeatures() {
        SystemInformationModel systemInformation = getConfiguration().getSystemInformationModel();
        String faceFeatureVersion = systemInformation.getSapiVersion();
        boolean versionUnknown = "SAPI_VERSION_UNKNOWN".equals(faceFeatureVersion);
        if (versionUnknown) {
            return true;
        }
        Version sapiVersion = Version.fromString(faceFeatureVersion);
        if (sapiVersion.compareTo(Version.fromString(FACE_RECOGNITION_FEATURE_AS_USER_FEATURE_MIN_VERSION)) < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike the two checks above, an unknown version returns false here, so it never blocks the
     * feature.
     */
    private boolean isTooOld() {
        SystemInformationModel systemInformation = getConfiguration().getSystemInformationModel();
        String faceFeatureVersion = systemInformation.getSapiVersion();
        boolean versionUnknown = "SAPI_VERSION_UNKNOWN".equals(faceFeatureVersion);
        if (versionUnknown) {
            return false;
        }
        Version sapiVersion = Version.fromString(faceFeatureVersion);
        if (sapiVersion.compareTo(Version.fromString(FACE_RECOGNITION_SERVER_MIN_VERSION)) < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Configuration is taken from the Controller on first use and cached for the object's
     * lifetime.
     */
    private Configuration getConfiguration() {
        if (configuration == null) {
            configuration = Controller.getInstance().getConfiguration();
        }
        return configuration;
    }

    /**
     * Created on first call and cached; withFaceFeatureRepository replaces the cached value for
     * later calls.
     */
    FaceFeatureRepository getFaceFeatureRepository() {
        if (faceFeatureRepository == null) {
            faceFeatureRepository = FaceFeatureRepository.getInstance();
        }
        return faceFeatureRepository;
    }

    /**
     * Each FaceFeatureCompat creates its own repository through getNewInstance, unless one was set
     * with withFeatureRepository.
     */
    IUserFeatureRepository getUserFeatureRepository() {
        if (userFeatureRepository == null) {
            userFeatureRepository = UserFeatureRepository.getNewInstance();
        }
        return userFeatureRepository;
    }

    IUserFeatureActivator getUserFeatureActivator() {
        if (userFeatureActivator == null) {
            userFeatureActivator = UserFeatureActivator.getNewInstance();
        }
        return userFeatureActivator;
    }

    FaceFeatureCompat withFeatureRepository(IUserFeatureRepository userFeatureRepository) {
        this.userFeatureRepository = userFeatureRepository;
        return this;
    }

    FaceFeatureCompat withFeatureActivator(IUserFeatureActivator userFeatureActivator) {
        this.userFeatureActivator = userFeatureActivator;
        return this;
    }


    FaceFeatureCompat withFaceFeatureRepository(FaceFeatureRepository faceFeatureRepository) {
        this.faceFeatureRepository = faceFeatureRepository;
        return this;
    }

    /**
     * Activates the face feature, using the mechanism supported by the server version.
     *
     * @return a completable that completes when the feature has been activated
     */
    public Completable activateFaceFeature() {
        // A server that is too old fails immediately, before any server call.
        if (isTooOld()) {
            return Completable.error(new Exception("Face feature is not available"));
        }

        if (isServerSupportsFaceInUserFeatures()) {
            // lastOrError waits for the feature stream to complete and activates its last feature;
            // an empty stream ends in an error instead.
            return getFaceFeature()
                    .lastOrError()
                    .flatMapCompletable(getUserFeatureActivator()::activate);
        }

        // On capability servers a false flag fails, while an exception from the test is only
        // printed and activation goes on through client properties.
        if (isServerSupportsFaceAsServerCap()) {
            SystemInformationModel systemInformationModel = getConfiguration().getSystemInformationModel();
            try {
                boolean testResult = ServerCaps.featureFromServer(FACE_RECOGNITION).test(systemInformationModel);
                if (!testResult) {
                    return Completable.error(new Exception("Face feature is not available"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Servers below the capability minimum, and capability servers whose flag is set, enable
        // the feature by writing face-recognition.enable=true as a client property; concatWith
        // starts the FaceFeatureRepository fetch only after the property write completes.
        HashMap<String, String> clientPropertiesMap = new HashMap<>();
        clientPropertiesMap.put("face-recognition.enable", String.valueOf(true));
        return getPropertiesHandler().getPropertiesSetterCompletable(clientPropertiesMap)
                .concatWith(Completable.fromObservable(getFaceFeatureRepository().fetch().toObservable()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Disables the face feature, if the server exposes it as a user feature that the user can deactivate.
     *
     * @return a completable that completes when the feature has been deactivated
     */
    public Completable disableFaceFeature() {
        if (isTooOld()) {
            return Completable.error(new Exception("Face feature is not available"));
        }
        if (isServerSupportsFaceInUserFeatures()) {

            // Deactivation is possible only through user features and only when the server marks
            // the feature as deactivatable by the user; any other case ends in an error.
            return getFaceFeature().lastOrError()
                    .flatMapCompletable(feature -> {
                        if (feature.isDeactivatableByUser()) {
                            return getUserFeatureActivator().deactivate(feature);
                        } else {
                            return Completable.error(new Exception("Face feature cannot be disabled: server does not support the disable"));
                        }
                    });
        }
        return Completable.error(new Exception("Face feature cannot be disabled: server does not support the disable"));
    }

    @NonNull
    protected PropertiesHandler getPropertiesHandler() {
        // Built on first use from the Controller; withPropertiesHandler replaces it.
        if (propertiesHanlder == null) {
            propertiesHanlder = new PropertiesHandler(Controller.getInstance());
        }
        return propertiesHanlder;
    }

    FaceFeatureCompat withPropertiesHandler(PropertiesHandler handler) {
        this.propertiesHanlder = handler;
        return this;
    }

}
