/*
 * Turns a FaceFeatureInfo into the "facerecognition" product feature. The info has two sources: a
 * copy cached in the client Configuration, and a fresh one built from two stored property keys
 * through PropertiesHandler. Each fresh info is written back to the Configuration. getFaceFeature
 * emits a feature for the cached info, if there is one, and then one for the fresh read, while
 * fetch uses only the fresh read. The repository is a lazily created singleton.
 */
package com.gallavio.dal;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.EnableFaceNotifier;
import com.gallavio.client.controller.PropertiesHandler;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Labels;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.util.Log;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class FaceFeatureRepository {

    private String TAG_LOG = FaceFeatureRepository.class.getSimpleName();

    private PropertiesHandler propertiesHandler;
    private static FaceFeatureRepository instance;

    static final String FACE_RECOGNITION_ENABLED = "face-recognition.enable";
    static final String FACE_RECOGNITION_TIMESTAMP = "face-recognition.enable-date";

    private FaceFeatureRepository() {
        setPropertiesHandler(new PropertiesHandler(Controller.getInstance()));
    }

    public static FaceFeatureRepository getInstance() {
        if (instance == null) {
            instance = new FaceFeatureRepository();
        }
        return instance;
    }

    /**
     * Builds the info from which of the two keys exist, not from their values: the enable-date key
     * marks the question as displayed, and the enable key marks consent as given. A null property
     * map gives an empty Maybe. A built info is persisted before it is emitted, and read errors
     * end in an empty completion.
     */
    private Maybe<FaceFeatureInfo> getFaceFeatureInfoFromProperties() {
        Vector<String> keys = new Vector<>(2);
        keys.add(FACE_RECOGNITION_ENABLED);
        keys.add(FACE_RECOGNITION_TIMESTAMP);
        return Maybe.fromCallable(() -> {
            HashMap<String, String> properties = propertiesHandler.getProperties(keys);
            return properties == null ? (FaceFeatureInfo) null : new FaceFeatureInfo()
                    .withIsDisplayedQuestion(properties.containsKey(FACE_RECOGNITION_TIMESTAMP))
                    .withFaceConsentBeenGiven(properties.containsKey(FACE_RECOGNITION_ENABLED));
        }).doOnSuccess(this::persist).onErrorComplete();
    }


    public void reset() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        configuration.setFaceFeatureInfo(null);
    }

    /**
     * Holds the two flags that the feature status depends on; each with-method returns the same
     * instance, so calls can be chained as in the property read.
     */
    @Deprecated
    public static class FaceFeatureInfo {

        private boolean displayedQuestion;
        private boolean faceConsentBeenGiven;

        public FaceFeatureInfo withIsDisplayedQuestion(boolean displayedQuestion) {
            setDisplayedQuestion(displayedQuestion);
            return this;
        }

        public void setDisplayedQuestion(boolean displayedQuestion) {
            this.displayedQuestion = displayedQuestion;
        }

        public boolean isDisplayedQuestion() {
            return displayedQuestion;
        }

        public void setFaceConsentBeenGiven(boolean faceConsentBeenGiven) {
            this.faceConsentBeenGiven = faceConsentBeenGiven;
        }

        public FaceFeatureInfo withFaceConsentBeenGiven(boolean faceConsentBeenGiven) {
            setFaceConsentBeenGiven(faceConsentBeenGiven);
            return this;
        }

        public boolean isFaceConsentBeenGiven() {
            return faceConsentBeenGiven;
        }

        @Override
        public String toString() {
            return JsonParserImpl.getNewInstance().toJson(this).toString();
        }
    }

    /**
     * Writes the info into the Configuration, which is the cached copy that getFaceFeatureInfo
     * emits first.
     */
    void persist(FaceFeatureInfo faceFeatureInfo) {
        Log.debug(TAG_LOG, "saving facefeature info" + faceFeatureInfo);
        Configuration configuration = Controller.getInstance().getConfiguration();
        configuration.setFaceFeatureInfo(faceFeatureInfo);
    }

    void setPropertiesHandler(PropertiesHandler propertiesHandler) {
        this.propertiesHandler = propertiesHandler;
    }


    /**
     * Subscribers can get up to two values: the cached info, then the one read from properties.
     * observeOn moves delivery to the io scheduler, and because the property source is subscribed
     * only after the cached one completes, the property read runs there too.
     */
    @Deprecated
    Observable<FaceFeatureInfo> getFaceFeatureInfo() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        return configuration
                .getFaceFeatureInfo()
                .observeOn(Schedulers.io())
                .concatWith(getFaceFeatureInfoFromProperties())
                .toObservable();
    }
    
    /**
     * Maps each emitted info separately, so this can also emit two features.
     */
    public Observable<Feature> getFaceFeature() {
        return getFaceFeatureInfo()
                .map(this::toProductFeature)
                .doOnNext(feature -> Log.debug(TAG_LOG, "returning face feature " + JsonParserImpl.getNewInstance().toJson(feature)));
    }

    private Feature toProductFeature(FaceFeatureInfo faceFeatureInfo) {
        Feature feature = new Feature();
        feature.setName("facerecognition");
        feature.setPackages(new ArrayList<>());
        Feature.Status status;
        // Consent decides first: ACTIVE if the gallery already has face labels, else ACTIVATING.
        // Without consent, a displayed question gives ACTIVATABLE; otherwise gallery size decides,
        // so 99 items gives NOTACTIVATABLE and exactly 100 gives ACTIVATABLE.
        if (faceFeatureInfo.isFaceConsentBeenGiven()) {
            status = hasFaces() ? Feature.Status.ACTIVE : Feature.Status.ACTIVATING;
        }
        else if (faceFeatureInfo.isDisplayedQuestion()) {
            status = Feature.Status.ACTIVATABLE;
        }
        else {
            status = canBeEnabled() ? Feature.Status.ACTIVATABLE : Feature.Status.NOTACTIVATABLE;
        }
        feature.setStatus(status);
        return feature;
    }

    protected boolean canBeEnabled() {
        return (new EnableFaceNotifier(Controller.getInstance())).computeGalleryItemsCount() >= 100;
    }

    /**
     * True when the gallery source plugin holds any label of FACE origin.
     */
    protected boolean hasFaces() {
        Controller controller = Controller.getInstance();
        return controller.getRefreshablePluginManager()
                .getSourcePlugin(RefreshablePluginManager.GALLERY_ID)
                .hasLabelsWithOrigin(Labels.Origin.FACE);
    }

    /**
     * Skips the cached copy and reads properties only; the result is still persisted, and an empty
     * or failed read gives an empty Maybe.
     */
    public Maybe<Feature> fetch() {
        return getFaceFeatureInfoFromProperties().map(this::toProductFeature);
    }
}
