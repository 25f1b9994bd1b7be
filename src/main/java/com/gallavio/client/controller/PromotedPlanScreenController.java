/*
 * Builds the stream of screen states for a promoted subscription plan. When offline it emits a
 * single NO_CONNECTION state. Otherwise it emits LOADING, then a RETRIEVED update built from the
 * repository's promoted plan; any error becomes ERROR, and the work is subscribed on the io
 * scheduler. Each RETRIEVED update holds the plan, a feature list and an other-plans flag. The
 * feature list starts with a storage entry, followed by the features of each package that have a
 * localized description. Both repositories are created lazily on first use unless they are
 * injected through the with methods.
 */
package com.gallavio.client.controller;

import androidx.annotation.NonNull;

import com.gallavio.client.controller.PromotedPlanScreenUpdate.VisibleFeature;
import com.gallavio.dal.PromotedPlanRepository;
import com.gallavio.dal.userfeature.IUserFeatureRepository;
import com.gallavio.dal.userfeature.UserFeatureRepository;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.models.subscription.Plan;
import com.gallavio.util.Log;
import com.gallavio.util.MetadataItemUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PromotedPlanScreenController {

    private final static String TAG_LOG = PromotedPlanScreenController.class.getSimpleName();
    /**
     * These are used as localization suffixes for the storage feature's title and subtitle, not as
     * plan data.
     */
    private static final String LIMITED = "limited_quota";
    public static final String UNLIMITED = "unlimited_quota";
    private PromotedPlanRepository subscriptionHanlder;
    private IUserFeatureRepository userFeatureRepository;


    /**
     * Status-only updates shared across calls. They override getStatus and leave the plan, title
     * and features null.
     */
    PromotedPlanScreenUpdate noConnection = new PromotedPlanScreenUpdate() {
        @Override
        public Status getStatus() {
            return Status.NO_CONNECTION;
        }
    };


    PromotedPlanScreenUpdate loading = new PromotedPlanScreenUpdate() {
        @Override
        public Status getStatus() {
            return Status.LOADING;
        }
    };


    private PromotedPlanScreenUpdate error = new PromotedPlanScreenUpdate() {
        @Override
        public Status getStatus() {
            return Status.ERROR;
        }
    };


    public Observable<PromotedPlanScreenUpdate> getPromotedPlanUpdates() {

        // Connectivity is checked when this method is called, not when the stream is subscribed.
        if (!PlatformFactory.createNetworkStatus().isConnected()) {
            Log.debug(TAG_LOG, "no network, returning no connection promoted plan screen status");
            return Observable.just(noConnection);
        }

        // concat guarantees LOADING comes first. If the plan lookup yields nothing, only LOADING
        // is emitted. On failure ERROR is emitted and the stream ends.
        return Observable.concat(
                Observable.just(loading),
                getPromotedPlanScreenUpdate().toObservable()

        ).onErrorReturnItem(error).subscribeOn(Schedulers.io());
    }

    private Maybe<PromotedPlanScreenUpdate> getPromotedPlanScreenUpdate() {
        PromotedPlanScreenController self = this;
        // Only the first plan emitted is used. The features and the other-plans flag are computed
        // inside map, so their blocking calls run on the subscribing io thread.
        return getPromotedPlanRepository().getPromotedPlanImmediate().toObservable().map(plan -> new PromotedPlanScreenUpdate(plan,
                self.getVisibleFeatures(plan), getHasOtherPlans(plan))).firstElement();
    }

    private boolean getHasOtherPlans(Plan promotedPlan) {
        // When an upgrade link is available the flag is always false, and the repository is not
        // queried.
        if (new SubscriptionHelper().isUpgradeLinkAvailable()) {
            return false;
        }

        // Returns true if any other plan has a different name. For example, promoted "Gold" with
        // ["Gold", "Silver"] gives true, while ["Gold"] or an empty list gives false.
        List<Plan> plans = getPromotedPlanRepository().getAllPlansExceptCurrentImmediate().blockingGet();
        for (Plan plan : plans) {
            if (!promotedPlan.getName().equals(plan.getName())) {
                return true;
            }
        }
        return false;
    }

    private static String getFeatureTitle(String titleKey) {
        return Controller.getInstance().getLocalization().getLanguageWithSuffixes("promoted_plan_feature_description_title", titleKey);
    }

    public List<VisibleFeature> getVisibleFeatures(Plan promotedPlan) {
        // startWith places the storage entry first. If that Maybe is empty, the list holds only
        // package features. This blocks until all lookups finish.
        return extractFeaturesFromPackages(promotedPlan).startWith(getStorageVisibleFeature(promotedPlan).toObservable()).toList().blockingGet();
    }

    private Observable<VisibleFeature> extractFeaturesFromPackages(Plan promotedPlan) {
        // A null plan, null packages or empty packages all yield no package features.
        if (promotedPlan != null && promotedPlan.getPackages() != null && promotedPlan.getPackages().size() != 0) {
            PromotedPlanScreenController self = this;

            // One observable is built per package, and concat keeps the package order. Duplicates
            // are removed only within a package, so a feature shared by two packages appears once
            // for each.
            List<Observable<VisibleFeature>> observables = Observable.fromIterable(promotedPlan.getPackages())
                    .map(self::extractFeaturesFromSinglePackage).toList().blockingGet();


            return Observable.concat(observables);
        }
        return Observable.empty();
    }

    private Observable<PromotedPlanScreenUpdate.VisibleFeature> extractFeaturesFromSinglePackage(String packageName) {
        PromotedPlanScreenController self = this;

        // Takes the first feature list, keeps the features whose packages include this name, then
        // removes duplicate names and sorts them case-insensitively. For example, {"tagging",
        // "antivirus", "Faces"} becomes antivirus, Faces, tagging.
        return getUserFeatureRepository().getFeaturesObservable().firstElement()
                .flatMapObservable(f -> Observable.fromIterable(f)).filter(feature -> feature.getPackages().contains(packageName))

                .map(feature -> feature.getName()).toList()
                .map(list -> new HashSet<>(list))
                .map(set -> {
                    ArrayList<String> result = new ArrayList<String>(set);

                    Collections.sort(result, (s1, s2) -> s1.toLowerCase().compareTo(s2.toLowerCase()));

                    return result;

                })
                .flatMapObservable(list -> Observable.fromIterable(list))
                .flatMap(key -> self.getVisibleFeatureMaybe(key).toObservable());
    }

    private Maybe<VisibleFeature> getVisibleFeatureMaybe(String key) {
        // A feature is shown only if the key "promoted_plan_feature_description_subtitle__" plus
        // the feature name exists. For example, "antivirus" checks
        // "promoted_plan_feature_description_subtitle__antivirus".
        if (isFeatureDescriptionAvailable(key)) {
            return Maybe.just(new PromotedPlanScreenUpdate.VisibleFeature(getFeatureTitle(key), getFeatureSubtitle(key), getFeatureIcon(key)));
        } else {
            return Maybe.empty();
        }
    }

    private VisibleFeature.Icon getFeatureIcon(String key) {
        // Matching is exact and case-sensitive. Any other name maps to UNDEFINED.
        switch (key) {
            case "antivirus":
                return VisibleFeature.Icon.ANTIVIRUS;
            case "phonebackup":
                return VisibleFeature.Icon.BACKUP;
            case "editpicture":
                return VisibleFeature.Icon.EDIT_PICTURES;
            case "facerecognition":
                return VisibleFeature.Icon.FACES;
            case "montages":
                return VisibleFeature.Icon.MONTAGES;
            case "tagging":
                return VisibleFeature.Icon.TAGGING;
            case "transcoding":
                return VisibleFeature.Icon.TRANSCODING;
        }
        return VisibleFeature.Icon.UNDEFINED;
    }

    private boolean isFeatureDescriptionAvailable(String key) {
        return Controller
                .getInstance()
                .getLocalization()
                .isKeyPresent("promoted_plan_feature_description_subtitle__" + key);
    }

    private IUserFeatureRepository getUserFeatureRepository() {
        if (userFeatureRepository == null) {
            userFeatureRepository = UserFeatureRepository.getNewInstance();
        }
        return userFeatureRepository;
    }

    private Maybe<VisibleFeature> getStorageVisibleFeature(Plan promotedPlan) {
        String title;
        String subtitle;
        VisibleFeature.Icon icon;
        // Plans with nolimit use the UNLIMITED texts. Otherwise the quota is parsed as a long and
        // formatted for display in place of ${QUOTA}. If any step throws, for example on a
        // non-numeric quota, the storage entry is left out entirely.
        if (promotedPlan.getNolimit()) {
            title = getFeatureTitle(UNLIMITED);
            subtitle = getFeatureSubtitle(UNLIMITED);
            icon = VisibleFeature.Icon.UNLIMITED_STORAGE;
        } else {
            try {
                title = getFeatureTitle(LIMITED).replace("${QUOTA}", MetadataItemUtils.getFileSizeAsHuman(Long.parseLong(promotedPlan.getQuota())));
            } catch (Exception e) {
                return Maybe.empty();
            }
            subtitle = getFeatureSubtitle(LIMITED);
            icon = VisibleFeature.Icon.LIMITED_STORAGE;
        }
        VisibleFeature visibleFeature = new PromotedPlanScreenUpdate.VisibleFeature(title, subtitle, icon);
        return Maybe.just(visibleFeature);
    }

    private String getFeatureSubtitle(String key) {
        return Controller.getInstance().getLocalization().getLanguageWithSuffixes("promoted_plan_feature_description_subtitle", key);
    }

    @NonNull
    private PromotedPlanRepository getPromotedPlanRepository() {
        if (subscriptionHanlder == null) {
            subscriptionHanlder = new PromotedPlanRepository();
        }
        return subscriptionHanlder;
    }

    /**
     * Replaces the current repository, including a lazily created one, and returns this for
     * chaining.
     */
    public PromotedPlanScreenController withPromotedPlanRepository(PromotedPlanRepository promotedPlanRepository) {
        this.subscriptionHanlder = promotedPlanRepository;
        return this;
    }

    public PromotedPlanScreenController withUserFeatureRepository(UserFeatureRepository userFeatureRepository) {
        this.userFeatureRepository = userFeatureRepository;
        return this;
    }


}
