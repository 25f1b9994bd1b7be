/*
 * Keeps a discarded-feature map apart from the parent's by overriding only the Store key, with its
 * own lazily created singleton; all reading and writing is inherited.
 */
package com.gallavio.dal;

public class DiscardedTodayFeatureRepository extends DiscardedFeatureRepository {

    private static DiscardedTodayFeatureRepository instance;

    protected DiscardedTodayFeatureRepository() {
        super();
    }

    public static DiscardedTodayFeatureRepository getInstance() {
        if (instance == null) {
            instance = new DiscardedTodayFeatureRepository();
        }
        return instance;
    }

    @Override
    protected String getStoreName() {
        return DiscardedTodayFeatureRepository.class.getSimpleName() + "STORE_KEY";
    }
}
