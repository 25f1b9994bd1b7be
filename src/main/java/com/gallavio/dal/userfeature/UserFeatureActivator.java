/*
 * Turns a feature on or off by POSTing an activate or deactivate action to features/<name> through
 * SapiHandler, then reloads the feature repository. Both public methods wrap a deferred Action
 * built by getAction and run it on the io scheduler. A 304 reply counts as success but skips the
 * reload.
 */
package com.gallavio.dal.userfeature;

import com.gallavio.client.controller.Controller;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.sapisync.HttpErrorException;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.Log;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class UserFeatureActivator implements IUserFeatureActivator {

    private static final String TAG_LOG = UserFeatureActivator.class.getSimpleName();

    /**
     * FEATURES plus the feature name form the resource path, for example "features/editpicture";
     * the action constant becomes the query's action argument.
     */
    public static final String FEATURES = "features";
    public static final String ACTION_ACTIVATE = "activate";
    public static final String ACTION_DEACTIVATE = "deactivate";

    /**
     * Builds a new handler and a new repository on each call from the Controller's configuration
     * and credentials.
     */
    public static IUserFeatureActivator getNewInstance() {
        return new UserFeatureActivator(
                new SapiHandler(
                        Controller.getInstance().getConfiguration(),
                        Controller.getInstance().getConfiguration().getCredentialsProvider()),
                UserFeatureRepository.getNewInstance());
    }

    private final SapiHandler sapiHandler;
    private final IUserFeatureRepository userFeatureRepository;

    protected UserFeatureActivator(SapiHandler sapiHandler, IUserFeatureRepository userFeatureRepository) {
        this.sapiHandler = sapiHandler;
        this.userFeatureRepository = userFeatureRepository;
    }

    @Override
    public Completable activate(Feature feature) {
        // A null name fails the Completable up front, before any network work is scheduled.
        if (feature.getName() == null) return Completable.error(new NullPointerException());
        return Completable.fromAction(getActivateAction(feature)).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable deactivate(Feature feature) {
        if (feature.getName() == null) return Completable.error(new NullPointerException());
        return Completable.fromAction(getDeactivateAction(feature)).subscribeOn(Schedulers.io());
    }

    private Action getActivateAction(Feature feature) {
        return getAction(feature, ACTION_ACTIVATE);
    }

    private Action getDeactivateAction(Feature feature) {
        return getAction(feature, ACTION_DEACTIVATE);
    }

    private Action getAction(final Feature feature, final String action) {
        return () -> {
            try {
                Log.info(TAG_LOG, () -> String.format("Performing '%s' action on feature '%s'", action, feature.getName()));
                // A blocking call; it runs on an io thread because the Action is wrapped with
                // subscribeOn.
                sapiHandler.query(FEATURES + "/" + feature.getName(),
                        action, null, null, null, "POST");
                // Reached only when the query returns without throwing, so the local data is
                // reloaded after an actual change.
                userFeatureRepository.refreshLocalData();
            } catch (HttpErrorException e) {
                // 304: the feature is already in the requested state
                if (e.getCode() != 304) {
                    // Any other HTTP error fails the Completable; refreshLocalData is skipped in
                    // both cases.
                    throw e;
                }
            }
        };
    }
}
