/*
 * Serves the user's feature list from a Store cache under the "features" key and refreshes it from
 * the server via SapiHandler. The immediate methods read only the cache. getFeaturesObservable
 * picks the cache, the server or both according to how old the cached response is, and
 * refreshLocalData fetches synchronously. Each successful server fetch persists the whole response
 * before returning it. Server failures are logged and end as empty results, never as errors.
 */
package com.gallavio.dal.userfeature;

import com.gallavio.client.controller.Controller;
import com.gallavio.functional.Optional;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.sapi.models.features.FeaturesWrapper;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.util.Log;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class UserFeatureRepository implements IUserFeatureRepository {

    private static final String TAG_LOG = UserFeatureRepository.class.getSimpleName();

    public static final String FEATURES = "features";

    /**
     * One minute: a cached response within this many ms of now is served without asking the
     * server.
     */
    private static final int CACHE_EXPIRATION_MILLIS = 60 * 1000;

    /**
     * Builds a new handler and repository on each call; instances share data only through the
     * Controller's Store.
     */
    public static IUserFeatureRepository getNewInstance() {
        return new UserFeatureRepository(
                new SapiHandler(
                        Controller.getInstance().getConfiguration(),
                        Controller.getInstance().getConfiguration().getCredentialsProvider()),
                PlatformFactory.createNetworkStatus());
    }

    private final SapiHandler sapiHandler;
    private final NetworkStatus networkStatus;

    protected UserFeatureRepository(SapiHandler sapiHandler,
                                    NetworkStatus networkStatus) {
        this.sapiHandler = sapiHandler;
        this.networkStatus = networkStatus;
    }

    @Override
    public Optional<List<Feature>> getFeaturesImmediate() {
        // Reads only the cache, never the network; a stored response with null data or null
        // features still yields a present, empty list.
        Optional<BaseApiWrapper<FeaturesWrapper>> featuresResponse = getCachedFeaturesResponse();
        if (featuresResponse.isPresent()) {
            return Optional.of(getFeatures(featuresResponse.get()));
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<Feature> getFeatureImmediate(final UserFeature feature) {
        Optional<List<Feature>> listOptional = getFeaturesImmediate();
        if (listOptional.isPresent()) {
            for (Feature f : listOptional.get()) {
                // Compares string names, so UserFeature.SCENES matches a Feature named "tagging";
                // the first match wins.
                if (f.getName().equals(feature.getName())) return Optional.of(f);
            }
        }
        return Optional.empty();
    }

    @Override
    public Observable<List<Feature>> getFeaturesObservable() {

        // Both Maybes are built here. The server one is lazy and calls the network only on
        // subscribe, but the cache one takes its snapshot now, at call time.
        Maybe<List<Feature>> featuresFromServer = getFeaturesFromServer();
        Maybe<List<Feature>> featuresFromCache = getFeaturesFromCache();

        Optional<BaseApiWrapper<FeaturesWrapper>> featuresResponse = getCachedFeaturesResponse();
        if (featuresResponse.isPresent()) {
            // For example, with responsetime 100,000 and now 130,000, the gap of 30,000 is under
            // 60,000, so only the cache is used. At now 170,000 the gap is 70,000, so the cached
            // list is emitted first and the server list follows if the fetch yields one.
            if (isNotExpired(featuresResponse.get())) {
                return featuresFromCache.toObservable();
            } else {
                return featuresFromCache.concatWith(featuresFromServer).toObservable();
            }
        } else {
            // With no cache, the observable emits the server list or completes empty.
            return featuresFromServer.toObservable();
        }
    }

    @Override
    public Observable<Feature> getFeatureObservable(final UserFeature name) {
        // A list without the feature emits nothing for that step; each emitted list yields at most
        // one Feature.
        return getFeaturesObservable().flatMapMaybe(list -> extractFeature(list, name));
    }

    @Override
    public void refreshLocalData() {
        // Runs the fetch on the caller's thread. The callable already catches its own exceptions,
        // so this catch only handles anything that escapes it.
        try {
            getFeaturesFromServerCallable().call();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "failed to refresh local data from server", e);
        }
    }

    private Optional<BaseApiWrapper<FeaturesWrapper>> getCachedFeaturesResponse() {
        Type type = new TypeToken<BaseApiWrapper<FeaturesWrapper>>() {
        }.getType();
        // The TypeToken carries the full generic type, so the Store read is typed as
        // BaseApiWrapper<FeaturesWrapper>.
        return Controller.getInstance().getStore().getOptional(FEATURES, type);
    }

    private Maybe<Feature> extractFeature(List<Feature> list, UserFeature name) {
        return Observable.fromIterable(list)
                .filter(feature -> feature.getName().equals(name.getName()))
                .firstElement();
    }

    /**
     * Maybe.just captures the list at call time, so later cache writes are not seen by this Maybe.
     */
    private Maybe<List<Feature>> getFeaturesFromCache() {
        Optional<BaseApiWrapper<FeaturesWrapper>> response = getCachedFeaturesResponse();
        return response.isPresent() ? Maybe.just(getFeatures(response.get())) : Maybe.empty();
    }

    private Maybe<List<Feature>> getFeaturesFromServer() {
        // A null from the callable ends the Maybe empty, and onErrorComplete turns any error into
        // the same empty completion.
        return Maybe.fromCallable(getFeaturesFromServerCallable())
                .subscribeOn(Schedulers.io())
                .onErrorComplete();
    }

    private Callable<List<Feature>> getFeaturesFromServerCallable() {
        return () -> {
            try {
                Log.debug(TAG_LOG, () -> "getting features from server");
                // When offline, the request is skipped and control falls through to the null
                // return.
                if (networkStatus.isConnected()) {
                    JSONObject nonParsedResponse = sapiHandler.query(FEATURES, null, null,
                            null, null, "GET");
                    Type type = new TypeToken<BaseApiWrapper<FeaturesWrapper>>() {
                    }.getType();

                    Log.debug(TAG_LOG, () -> "features from server: " + nonParsedResponse.toString());
                    BaseApiWrapper<FeaturesWrapper> apiWrapper = JsonParserImpl.getNewInstance().fromJson(nonParsedResponse.toString(), type);

                    // Responses carrying an error or no data are neither cached nor returned.
                    // Persisting happens before returning, so refreshLocalData updates the cache
                    // even though it discards the result.
                    if (apiWrapper.getError() == null && apiWrapper.getData() != null) {
                        persist(apiWrapper);
                        return apiWrapper.getData().getFeatures();
                    }
                } else {
                    Log.debug(TAG_LOG, () -> "not connected");
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "error getting features from server", e);
            }

            Log.debug(TAG_LOG, () -> "unable to get features from server, returning empty");
            // Null means no result; Maybe.fromCallable treats it as an empty completion.
            return null;
        };
    }

    private boolean isNotExpired(BaseApiWrapper<FeaturesWrapper> featuresResponse) {
        long expirationTime = featuresResponse.getResponsetime();
        long nowTime = System.currentTimeMillis();
        // Uses the absolute difference, so a responsetime up to a minute ahead of the device clock
        // also counts as fresh.
        return Math.abs(expirationTime - nowTime) < CACHE_EXPIRATION_MILLIS;
    }

    private List<Feature> getFeatures(BaseApiWrapper<FeaturesWrapper> featuresWrapper) {
        if (featuresWrapper.getData() != null && featuresWrapper.getData().getFeatures() != null) {
            return featuresWrapper.getData().getFeatures();
        } else {
            // Returns an empty list rather than null, so callers can iterate without a null check.
            return Arrays.asList();
        }
    }

    private void persist(BaseApiWrapper<FeaturesWrapper> wrapper) {
        // Overwrites the whole cached response; its responsetime is what isNotExpired measures
        // against on later calls.
        Controller.getInstance().getStore().put(FEATURES, wrapper);
    }
}
