/*
 * Reports whether picture editing is available as a stream of booleans. The answer is false when
 * the customization does not use the photo editing SDK, true when the server's SAPI version is
 * below the version that reports editing as a user feature, and otherwise comes from a
 * BehaviorSubject fed, on each subscription, by the EDITPICTURE user feature's status.
 * isEditPictureFeatureSupportedDefault reads the subject's last value without waiting.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.Controller;
import com.gallavio.dal.userfeature.IUserFeatureRepository;
import com.gallavio.dal.userfeature.UserFeature;
import com.gallavio.dal.userfeature.UserFeatureRepository;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.util.RXUtils;
import com.gallavio.util.Version;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

public class EditPictureFeatureCompat {
    private static final String EDIT_PICTURE_AS_USER_FEATURE_SERVER_SAPI_MIN_VERSION = "20.0.1-SNAPSHOT";
    private static EditPictureFeatureCompat instance;
    /**
     * Holds the latest answer for synchronous reads; it stays empty, and the default reads false,
     * until a subscriber has triggered an update.
     */
    private BehaviorSubject<Boolean> editPictureSupported = BehaviorSubject.create();

    private EditPictureFeatureCompat() {
    }

    public synchronized static EditPictureFeatureCompat getInstance() {
        if (instance == null) {
            instance = new EditPictureFeatureCompat();
        }
        return instance;
    }

    /**
     * Only drops the singleton; the next getInstance builds a fresh instance with an empty
     * subject.
     */
    public static void dispose() {
        instance = null;
    }

    /**
     * Updates arrive on the main thread; errors are logged and never pushed into the subject, so
     * it keeps its last value.
     */
    private void updateEditPictureSupported(Disposable d) {
        isEditPictureFeatureSupportedInternal()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(editPictureSupported::onNext, RXUtils.LOG_ERROR);
    }

    public boolean isEditPictureFeatureSupportedDefault(){
        Boolean value = editPictureSupported.getValue();
        return value != null ? value : false;
    }

    public Observable<Boolean> isEditPictureFeatureSupported() {
        if(!Controller.getInstance().getCustomization().isUsingPhotoEditingSDK()){
            return Observable.just(false);
        }

        if (!isServerSupportsEditPictureInUserFeatures()) {
            // Editing is always supported with servers that do not expose it as a user feature
            return Observable.just(true);
        }

        return editPictureSupported
                .doOnSubscribe(this::updateEditPictureSupported)
                .share();
    }

    private Observable<Boolean> isEditPictureFeatureSupportedInternal() {
        // ACTIVE maps to true, any other status to false, and a stream that completes without a
        // feature yields false.
        return getUserFeatureRepository().getFeatureObservable(UserFeature.EDITPICTURE)
                .map(o -> o.getStatus() == Feature.Status.ACTIVE)
                .defaultIfEmpty(false)
                .distinctUntilChanged();
    }

    private boolean isServerSupportsEditPictureInUserFeatures() {
        String featureVersion = Controller.getInstance().getConfiguration().getSystemInformationModel().getSapiVersion();
        boolean versionUnknown = "SAPI_VERSION_UNKNOWN".equals(featureVersion);
        // An unknown SAPI version counts as new enough, so the user feature is consulted.
        if (versionUnknown) {
            return true;
        }
        Version sapiVersion = Version.fromString(featureVersion);
        if (sapiVersion.compareTo(Version.fromString(EDIT_PICTURE_AS_USER_FEATURE_SERVER_SAPI_MIN_VERSION)) < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces the repository used by later subscriptions; without it one is created lazily on
     * first use.
     */
    public EditPictureFeatureCompat withUserFeatureRepository(IUserFeatureRepository userFeatureRepository) {
        this.userFeatureRepository = userFeatureRepository;
        return this;
    }

    private IUserFeatureRepository userFeatureRepository;

    public IUserFeatureRepository getUserFeatureRepository() {
        if (userFeatureRepository == null) {
            userFeatureRepository = UserFeatureRepository.getNewInstance();
        }
        return userFeatureRepository;
    }
}
