/*
 * Set of screen states for the single-plan purchase flow, each created through a static factory:
 * Loading, Ready with the plan description, Purchasing, PurchaseSuccessful and Error. Only Ready
 * carries data.
 */
package com.gallavio.domain.purchaseuponsignup;

public abstract class PurchaseSinglePlanViewState {

    public static abstract class Loading extends PurchaseSinglePlanViewState {}

    public static abstract class PurchaseSuccessful extends PurchaseSinglePlanViewState {}

    public static abstract class Error extends PurchaseSinglePlanViewState {}

    public static abstract class Ready extends PurchaseSinglePlanViewState {

        public abstract String getPlanDescription();
    }

    public static abstract class Purchasing extends PurchaseSinglePlanViewState {}

    public static Loading loading() {
        return new AutoValue_PurchaseSinglePlanViewState_Loading();
    }

    public static PurchaseSuccessful purchaseSuccessful() {
        return new AutoValue_PurchaseSinglePlanViewState_PurchaseSuccessful();
    }

    public static Error error() {
        return new AutoValue_PurchaseSinglePlanViewState_Error();
    }

    /**
     * A null description makes the Ready implementation's constructor throw NullPointerException.
     */
    public static Ready ready(String planDescription) {
        return new AutoValue_PurchaseSinglePlanViewState_Ready(planDescription);
    }

    public static Purchasing purchasing() {
        return new AutoValue_PurchaseSinglePlanViewState_Purchasing();
    }
}
