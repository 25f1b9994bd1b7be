/*
 * Turns page-load events from a login web view into a stream of screen states. Intents passed to
 * processIntents flow through a relay and are split by type. A loaded page that carries code and
 * state triggers a validate request that emits loading and then validated, sapiError or error,
 * while a failed page load becomes networkError. The stream starts with an open state for the
 * login URL and keeps only the first such open. It connects at construction and replays the latest
 * state to each new subscriber.
 */
package com.gallavio.domain.mobileconnect;

import androidx.lifecycle.ViewModel;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.domain.oauth.ValidateTokenParser;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapi.client.IMobileConnectClient;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.credential.ValidateTokens;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.google.gson.Gson;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MobileConnectViewModel extends ViewModel {
    private static final String TAG_LOG = MobileConnectViewModel.class.getSimpleName();

    /**
     * Entry point for intents from every processIntents call; as a relay it has no error or
     * completion signal, so the state stream is not ended by any single source.
     */
    private PublishRelay<MobileConnectViewIntent> viewIntents = PublishRelay.create();

    // Exposes a stream of view states.
    private Observable<? extends MobileConnectViewState> viewStates;

    /**
     * Read lazily inside the filter lambdas, so the constructor must set it before any state is
     * emitted; it does, because the stream connects only at the end of the constructor.
     */
    private MobileConnectLoginUrlProvider loginUrlProvider = null;
    private IMobileConnectClient mobileConnectClient;
    private final Configuration configuration;

    public MobileConnectViewModel(
            MobileConnectLoginUrlProvider loginUrlProvider,
            IMobileConnectClient mobileConnectClient,
            Configuration configuration
    ) {
        this.loginUrlProvider = loginUrlProvider;
        this.mobileConnectClient = mobileConnectClient;
        this.configuration = configuration;

        // startWith comes after actionProcessor, so the open state is emitted before any state
        // derived from intents. replay(1) hands the latest state to late subscribers.
        // autoConnect(0) subscribes right away, so intents that arrive before the UI subscribes
        // still update the cached state instead of being dropped by the relay.
        viewStates = viewIntents
                .compose(this.actionProcessor)
                .startWith(MobileConnectViewState.open(loginUrlProvider.getLoginUrl()))
                .compose(intentFilter)
                .replay(1)
                .autoConnect(0);
    }

    public Observable<? extends MobileConnectViewState> states() {
        return viewStates;
    }

    /**
     * Each call adds another subscription into the relay, and intents are moved to the io
     * scheduler, so validation and JSON handling run off the caller's thread.
     */
    public void processIntents(Observable<MobileConnectViewIntent> intents) {
        intents.observeOn(Schedulers.io()).subscribe(viewIntents);
    }

    // Pass through only the first Open state and every other state
    private ObservableTransformer<MobileConnectViewState, MobileConnectViewState> intentFilter = shared -> shared.publish(
            (Observable<MobileConnectViewState> v) ->
                    Observable.merge(v
                                    .filter(viewState -> viewState.equals(MobileConnectViewState.open(loginUrlProvider.getLoginUrl())))
                                    .take(1)
                            ,
                            v.filter(viewState -> ! viewState.equals(MobileConnectViewState.open(loginUrlProvider.getLoginUrl()))))
    );

    /**
     * publish shares one upstream subscription between the two ofType branches, so each intent
     * reaches only its matching branch, once; merge interleaves their results.
     */
    private final ObservableTransformer<MobileConnectViewIntent, MobileConnectViewState> actionProcessor =
            observable -> observable.publish(shared -> {

                List<Observable<MobileConnectViewState>> observables = new ArrayList<>();

                observables.add(
                        shared.ofType(MobileConnectViewIntent.Loaded.class).compose(this.loadedIntentTransformer)
                );

                observables.add(
                        shared.ofType(MobileConnectViewIntent.LoadedWithError.class).compose(this.loadedWithErrorIntentTransformer)
                );

                return Observable.merge(observables);
            });

    /**
     * flatMapMaybe drops Loaded intents whose URL lacks code or state. concatMap runs validations
     * one at a time in arrival order, so a second code waits until the first request finishes.
     * Each run emits loading first and then one result. Any error, whether from the request or
     * thrown in handleValidateResponse, becomes error() instead of ending the stream.
     */
    private ObservableTransformer<MobileConnectViewIntent.Loaded, MobileConnectViewState> loadedIntentTransformer = shared ->
            shared.flatMapMaybe(intent -> getCodeAndState(intent))
                    .concatMap(codeState -> mobileConnectClient.validate(codeState.code(), codeState.state())
                            .toObservable()
                        // Handle http response
                        .map((BaseApiWrapper<ValidateTokens> wrapper) -> handleValidateResponse(wrapper))
                        // Handle connection error
                        .onErrorReturnItem(MobileConnectViewState.error())
                        // Pass loading state before our validate request
                        .startWith(MobileConnectViewState.loading())
            );


    /**
     * Every failed page load maps to networkError with the failing URL; the int error code is not
     * part of the state.
     */
    private ObservableTransformer<MobileConnectViewIntent.LoadedWithError, MobileConnectViewState> loadedWithErrorIntentTransformer = shared ->
            shared.map(intent -> MobileConnectViewState.networkError(intent.url()))
    ;

    /**
     * A server error returns sapiError before anything is saved. Otherwise the data is serialized
     * with Gson and parsed into a JSONObject, and the tokens are saved to configuration before
     * validated is returned. A JSONException thrown here is turned into error() by the caller's
     * onErrorReturnItem.
     */
    private MobileConnectViewState handleValidateResponse(BaseApiWrapper<ValidateTokens> response) throws JSONException {
        if (response.getError() != null) {
            String errorCode = response.getError().getCode();
            Log.error(TAG_LOG,"error during social_credential validation " + errorCode);
            return MobileConnectViewState.sapiError(errorCode);
        }

        String json = new Gson().toJson(response.getData());
        JSONObject tokens = new JSONObject(json);

        // Save the tokens
        ValidateTokenParser.from(response.getData()).saveTo(configuration);

        return MobileConnectViewState.validated(tokens);
    }

    /**
     * Uses the first value of the "code" and "state" query parameters; for example, a URL with
     * "?code=abc&state=xyz" yields the pair abc and xyz. If either parameter is missing, or any
     * exception occurs (it is logged), the result is an empty Maybe, which the caller skips.
     */
    private Maybe<CodeState> getCodeAndState(MobileConnectViewIntent.Loaded intent) {
        try {
            // Try to get code and state from url params
            Map<String, Vector<String>> urlParams = StringUtil.getUrlQueryParameters(intent.url());

            if ((urlParams.get("code") != null) && (urlParams.get("state") != null))
                return Maybe.just(CodeState.from(urlParams.get("code").firstElement(), urlParams.get("state").firstElement()));
        } catch (Exception e) {
            Log.error(TAG_LOG," unexpected exception ",e);
        }
        return Maybe.empty();
    }

    /**
     * Package-private value pair built only through from, which rejects null values.
     */
    abstract static class CodeState {

        static CodeState from(String code, String state) {
            return new AutoValue_MobileConnectViewModel_CodeState(code, state);
        }

        abstract String code();
        abstract String state();
    }
}
