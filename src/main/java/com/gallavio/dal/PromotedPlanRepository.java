/*
 * Fetches subscription plans and picks one of them to promote. fetch requests the plans path
 * through a SapiHandler on the io scheduler. It parses the response with Gson and stores it in the
 * controller Store under that same path string, swallowing any error. getPromotedPlanImmediate and
 * getAllPlansExceptCurrentImmediate read only that stored copy, and three predicates built in the
 * constructor do the shared filtering.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.Store;
import com.gallavio.client.controller.SubscriptionHelper;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.subscription.Plan;
import com.gallavio.sapi.models.subscription.PlansWrapper;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.util.Log;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PromotedPlanRepository {

    private static final String TAG_LOG = PromotedPlanRepository.class.getSimpleName();
    /**
     * Serves as both the request path and the Store key.
     */
    private static final String PLANS = "subscription/plan";
    /**
     * Created lazily by getSapiHandler unless injected first through withSapiHandler.
     */
    private SapiHandler sapiHandler;

    private final Predicate<? super Plan> isNotCurrentPlan;
    private  Predicate<? super Plan> hasBusinessValueGreaterThan0;
    private Predicate<? super Plan> hasProperActivateableState;

    public PromotedPlanRepository() {
        isNotCurrentPlan = plan -> !isCurrentPlan(plan);
        hasBusinessValueGreaterThan0 = plan -> plan.getBusinessvalue() != null
            && plan.getBusinessvalue() > 0;
        // Reads the customization at test time, for every plan. When inactive subscriptions are
        // shown every plan passes; otherwise only activateable plans do.
        hasProperActivateableState = plan -> Controller
                .getInstance()
                .getCustomization()
                .isShowInactiveSubscriptionsEnabled()
                ? true
                : plan.getActivateable();
    }

    /**
     * After logging, onErrorComplete turns any error into completion. A response that carries an
     * error or lacks data leaves the previously stored plans in place.
     */
    public Completable fetch() {
        return Completable.fromAction(() -> {
            JSONObject jsonObj = getSapiHandler().query(
                    PLANS,
                    "get",
                    null,
                    null,
                    null,
                    "GET");

            // The TypeToken keeps the generic wrapper type, so Gson can build the nested
            // PlansWrapper.
            Type responsePlanType = new TypeToken<BaseApiWrapper<PlansWrapper>>(){}.getType();
            Log.debug(TAG_LOG, "plans from server: " + jsonObj.toString());
            BaseApiWrapper<PlansWrapper> responsePlan = JsonParserImpl.getNewInstance().fromJson(jsonObj.toString(), responsePlanType);
            if (responsePlan.getError() == null
                && responsePlan.getData() != null) {
                persist(responsePlan);
            }
        })
        .doOnError(throwable -> Log.error(TAG_LOG, "Error fetching subscriptions to select promoted plan", throwable))
        .onErrorComplete()
        .subscribeOn(Schedulers.io());
    }

    private void persist(BaseApiWrapper<PlansWrapper> responsePlan) {
        Store store = Controller.getInstance().getStore();
        store.put(PLANS, responsePlan);
    }

    public PromotedPlanRepository withSapiHandler(SapiHandler sapiHandler) {
        this.sapiHandler = sapiHandler;
        return this;
    }

    public SapiHandler getSapiHandler() {
        if (this.sapiHandler == null) {
            this.sapiHandler = new SapiHandler(
                    Controller
                            .getInstance()
                            .getConfiguration(),
                    Controller
                            .getInstance()
                            .getConfiguration()
                            .getCredentialsProvider());
        }
        return this.sapiHandler;
    }

    public Maybe<Plan> getPromotedPlanImmediate() {
        // Empty when the store yields no plans; otherwise the choice is delegated to
        // getPromotedPlan.
        return getPlansList().flatMap(
                this::getPromotedPlan);
    }

    private Maybe<List<Plan>>   getPlansList() {
        Type responsePlanType = new TypeToken<BaseApiWrapper<PlansWrapper>>(){}.getType();
        return Controller.getInstance().getStore()
                .<BaseApiWrapper<PlansWrapper>>get(PLANS, responsePlanType)
                .map(plansWrapperBaseApiWrapper -> plansWrapperBaseApiWrapper.getData().getPlans());
    }

    /*
    We cannot just take the plan with the heighest business value:
    We need to remove deactivated plans, also we must check for two plans with same business value
    for example plan A has business value = 6 and plan B business value = 6
     */
    protected Maybe<Plan> getPromotedPlan(List<Plan> plans) {

        // Keeps the plans allowed by the activateable rule that also have a business value above
        // zero.
        List<Plan> plansWithBusinessValueGreaterThen0 = Observable.fromIterable(plans)
                .filter(hasProperActivateableState)
                .filter(hasBusinessValueGreaterThan0)
                .toList()
                .blockingGet();

        if (plansWithBusinessValueGreaterThen0.size() == 0) {
            return Maybe.empty();
        }

        // Sorting ascending and then reversing leaves the highest business value first.
        Collections.sort(plansWithBusinessValueGreaterThen0, (plan1, plan2) ->
                plan1.getBusinessvalue().compareTo(plan2.getBusinessvalue()));
        Collections.reverse(plansWithBusinessValueGreaterThen0);

        // A tie at the top promotes nothing: values 6, 6, 3 give an empty result, while 6, 3 give
        // the plan worth 6.
        if (plansWithBusinessValueGreaterThen0.size() > 1 && plansWithBusinessValueGreaterThen0.get(0).getBusinessvalue()
                .equals(plansWithBusinessValueGreaterThen0.get(1).getBusinessvalue())) {
            return Maybe.empty();
        }

        Plan promotedPlan = plansWithBusinessValueGreaterThen0.get(0);
        Log.debug(TAG_LOG, "promoted plan is " + promotedPlan.getName());

        // When an upgrade link is available, the top plan is returned even if it is the current
        // one.
        if (new SubscriptionHelper().isUpgradeLinkAvailable()) {
            return Maybe.just(promotedPlan);
        }

        if (isCurrentPlan(promotedPlan)) {
            Log.debug(TAG_LOG, "We are already in the promoted plan, returning empty");
            return Maybe.empty();
        } else {
            return Maybe.just(promotedPlan);
        }
    }


    private boolean isCurrentPlan(Plan plan) {
        // A plan counts as current when its message code is the literal NA-000.
        return "NA-000".equals(plan.getMessagecode());
    }

    public Single<List<Plan>> getAllPlansExceptCurrentImmediate() {
        // Falls back to an empty list when the store yields nothing. Unlike the promoted choice,
        // business value is not checked here.
        return getPlansList()
                .toSingle(Arrays.asList())
                .flatMapObservable(plans -> Observable.fromIterable(plans))
                .filter(hasProperActivateableState)
                .filter(isNotCurrentPlan)
                .toList();
    }
}
