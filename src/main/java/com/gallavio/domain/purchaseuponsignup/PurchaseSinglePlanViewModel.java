/*
 * View model for buying one plan. states() merges a plan-loading stream with a purchase stream fed
 * by intents, and it starts with Loading. Loading the plan stores it in suppliedPlan and emits
 * Ready with the plan's description. Each Purchase intent then emits Purchasing, followed by
 * PurchaseSuccessful or Error. buyPlan reads suppliedPlan when an intent arrives, so Ready should
 * be emitted before a purchase is sent.
 */
package com.gallavio.domain.purchaseuponsignup;

import androidx.lifecycle.ViewModel;

import com.gallavio.functional.Function;
import com.gallavio.functional.Supplier;
import com.gallavio.sapi.models.subscription.Plan;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

public class PurchaseSinglePlanViewModel extends ViewModel {
    private PublishSubject<PurchaseSinglePlanViewIntent> intents = null;
    private final ObservableTransformer<PurchaseSinglePlanViewIntent, PurchaseSinglePlanViewState> handlePurchaseProcessor;
    private final Observable<? extends PurchaseSinglePlanViewState> states;
    private final Supplier<Single<Plan>> planSupplier;
    private final Function<Plan, String> planToPlanDescription;
    private final Supplier<Function<Plan, Completable>> planPurchaser;
    private Plan suppliedPlan = null;

    public PurchaseSinglePlanViewModel(
            Supplier<Single<Plan>> planSupplier,
            Supplier<Function<Plan, Completable>> planPurchaser,
            Function<Plan, String> planToPlanDescription) {
        intents = PublishSubject.create();
        this.planSupplier = planSupplier;
        this.planToPlanDescription = planToPlanDescription;
        this.planPurchaser = planPurchaser;
        // flatMap lets repeated intents run purchases concurrently, each emitting its own
        // Purchasing and result states.
        handlePurchaseProcessor = observable -> observable.flatMap(intent -> buyPlan());
        states = compose();
    }

    /**
     * The purchaser function is taken from its supplier for each intent. Completion maps to
     * PurchaseSuccessful and any error maps to Error, both preceded by Purchasing, so a failed
     * purchase does not end the merged stream.
     */
    private ObservableSource<? extends PurchaseSinglePlanViewState> buyPlan() {
        return planPurchaser
                .get()
                .apply(suppliedPlan)
                .toSingleDefault(PurchaseSinglePlanViewState.purchaseSuccessful())
                .<PurchaseSinglePlanViewState>map(success -> success)
                .toObservable()
                .onErrorReturnItem(PurchaseSinglePlanViewState.error())
                .startWith(PurchaseSinglePlanViewState.purchasing());
    }

    public Observable<? extends PurchaseSinglePlanViewState> states() {
        return states;
    }

    /**
     * The plan branch is cold, so each subscriber to states gets its own plan load. A plan failure
     * becomes Error instead of terminating the stream.
     */
    private Observable<? extends PurchaseSinglePlanViewState> compose() {
        return Observable.merge(
                intents.compose(handlePurchaseProcessor),
                planSupplier.get()
                        .toObservable()
                        .doOnNext(suppliedPlan -> this.suppliedPlan = suppliedPlan)
                        .map(planToPlanDescription::apply)
                        .map(PurchaseSinglePlanViewState::ready)
                        .<PurchaseSinglePlanViewState>map(success -> success)
                        .onErrorReturnItem(PurchaseSinglePlanViewState.error())
        )
        .startWith(PurchaseSinglePlanViewState.loading());
    }

    /**
     * Subscribes the subject to the given stream. Intents emitted while nothing subscribes to
     * states() are dropped by the PublishSubject, and completion of the given stream completes the
     * subject.
     */
    public void processIntents(Observable<PurchaseSinglePlanViewIntent> intents) {
        intents.subscribe(this.intents);
    }
}
