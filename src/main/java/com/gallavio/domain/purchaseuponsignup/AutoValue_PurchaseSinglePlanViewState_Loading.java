/*
 * Represents the single-plan loading state as a value without fields. Any two Loading instances
 * are equal, hash to the same constant 1, and print as "Loading{}".
 */
package com.gallavio.domain.purchaseuponsignup;

/**
 * Value class for PurchaseSinglePlanViewState.Loading, which has no properties: every instance equals every other.
 */
final class AutoValue_PurchaseSinglePlanViewState_Loading extends PurchaseSinglePlanViewState.Loading {

    AutoValue_PurchaseSinglePlanViewState_Loading() {
    }

    @Override
    public String toString() {
        return "Loading{"
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PurchaseSinglePlanViewState.Loading) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 1 for every instance, since equals ignores everything but the type.
        int h$ = 1;
        return h$;
    }

}
