/*
 * Represents the single-plan purchase error state as a value without fields. equals accepts any
 * PurchaseSinglePlanViewState.Error, and hashCode always returns 1 to agree with it.
 */
package com.gallavio.domain.purchaseuponsignup;

/**
 * Value class for PurchaseSinglePlanViewState.Error, which has no properties: every instance equals every other.
 */
final class AutoValue_PurchaseSinglePlanViewState_Error extends PurchaseSinglePlanViewState.Error {

    AutoValue_PurchaseSinglePlanViewState_Error() {
    }

    @Override
    public String toString() {
        return "Error{"
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PurchaseSinglePlanViewState.Error) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant hash is the only choice that agrees with the type-only equals.
        int h$ = 1;
        return h$;
    }

}
