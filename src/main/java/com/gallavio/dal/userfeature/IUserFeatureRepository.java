/*
 * Contract for reading the user's features either at once from local data, as Optional results, or
 * as Observables, plus refreshLocalData to reload that local data.
 */
package com.gallavio.dal.userfeature;

import com.gallavio.functional.Optional;
import com.gallavio.sapi.models.features.Feature;

import io.reactivex.Observable;

import java.util.List;

public interface IUserFeatureRepository {

    Optional<List<Feature>> getFeaturesImmediate();

    Optional<Feature> getFeatureImmediate(UserFeature feature);

    Observable<List<Feature>> getFeaturesObservable();

    Observable<Feature> getFeatureObservable(UserFeature feature);

    void refreshLocalData();

}
