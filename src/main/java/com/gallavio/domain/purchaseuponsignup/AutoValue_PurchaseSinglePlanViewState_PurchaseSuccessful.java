/*
 * Represents the successful-purchase state of the single-plan flow as a value without fields.
 * Equality depends only on being a PurchaseSuccessful, and hashCode is the constant 1 to match.
 */
package com.gallavio.domain.purchaseuponsignup;

/**
 * Value class for PurchaseSinglePlanViewState.PurchaseSuccessful, which has no properties: every instance equals every other.
 */
final class AutoValue_PurchaseSinglePlanViewState_PurchaseSuccessful extends PurchaseSinglePlanViewState.PurchaseSuccessful {

    AutoValue_PurchaseSinglePlanViewState_PurchaseSuccessful() {
    }

    @Override
    public String toString() {
        return "PurchaseSuccessful{"
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PurchaseSinglePlanViewState.PurchaseSuccessful) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 1 because there is no property to distinguish instances.
        int h$ = 1;
        return h$;
    }

}
