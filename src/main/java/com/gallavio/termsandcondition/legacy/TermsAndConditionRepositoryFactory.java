package com.gallavio.termsandcondition.legacy;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.PropertiesHandler;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.Store;
import com.gallavio.sapi.client.termsandconditions.ITermsAndConditionsClient;
import com.gallavio.termsandcondition.repository.CachedTermsAndConditionsRepository;
import com.gallavio.termsandcondition.repository.ITermsAndConditionRepository;
import com.gallavio.termsandcondition.repository.OnlineTermsAndConditionsRepository;
import com.gallavio.util.Log;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks the terms repository for the server: the terms API (cached in the store) when the server
 * has it (TERMS_ON_API), otherwise the legacy "accepted-terms-and-conditions" user property.
 */
public class TermsAndConditionRepositoryFactory {

    private static final String TAG_LOG = TermsAndConditionRepositoryFactory.class.getSimpleName();

    /** Same key Configuration.setTermsAndConditionsAccepted writes. */
    private static final String CONF_KEY_TERMS_ACCEPTED = "TERMS_ACCEPTED";

    private final ServerCaps serverCaps;
    private final ITermsAndConditionsClient termsAndConditionsClient;
    private final Store store;
    private final Configuration configuration;
    private final PropertiesHandler propertiesHandler;

    public TermsAndConditionRepositoryFactory(ServerCaps serverCaps,
                                              ITermsAndConditionsClient termsAndConditionsClient,
                                              Store store,
                                              Configuration configuration,
                                              PropertiesHandler propertiesHandler) {
        this.serverCaps = serverCaps;
        this.termsAndConditionsClient = termsAndConditionsClient;
        this.store = store;
        this.configuration = configuration;
        this.propertiesHandler = propertiesHandler;
    }

    public ITermsAndConditionRepository createRepository() {
        boolean termsOnApi;
        try {
            termsOnApi = serverCaps.isSupported(ServerCaps.Feature.TERMS_ON_API);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot read server caps, using legacy terms", e);
            termsOnApi = false;
        }
        if (termsOnApi) {
            return new CachedTermsAndConditionsRepository(
                    new OnlineTermsAndConditionsRepository(termsAndConditionsClient), store);
        }
        return new LegacyTermsAndConditionsRepository(
                new TermsAndConditionsHandler(configuration, propertiesHandler), configuration);
    }

    private static class LegacyTermsAndConditionsRepository implements ITermsAndConditionRepository {
        private final TermsAndConditionsHandler handler;
        private final Configuration configuration;

        LegacyTermsAndConditionsRepository(TermsAndConditionsHandler handler, Configuration configuration) {
            this.handler = handler;
            this.configuration = configuration;
        }

        @Override
        public Completable acceptTermsAndConditions() {
            return Completable.fromAction(() -> {
                handler.saveAcceptanceStatus(false);
                configuration.setTermsAndConditionsAccepted(true);
                configuration.save();
            }).subscribeOn(Schedulers.io());
        }

        @Override
        public Single<Boolean> isTermsAndConditionsAccepted() {
            return Single.fromCallable(() -> {
                handler.checkAcceptanceStatus(false);
                return configuration.loadBooleanKey(CONF_KEY_TERMS_ACCEPTED, false);
            }).subscribeOn(Schedulers.io());
        }
    }
}
