/*
 * Represents the in-progress purchasing state as a value without fields. equals only checks for
 * the Purchasing type, and hashCode returns the constant 1, consistent with that.
 */
package com.gallavio.domain.purchaseuponsignup;

/**
 * Value class for PurchaseSinglePlanViewState.Purchasing, which has no properties: every instance equals every other.
 */
final class AutoValue_PurchaseSinglePlanViewState_Purchasing extends PurchaseSinglePlanViewState.Purchasing {

    AutoValue_PurchaseSinglePlanViewState_Purchasing() {
    }

    @Override
    public String toString() {
        return "Purchasing{"
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PurchaseSinglePlanViewState.Purchasing) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With no properties, the hash stays at its start value of 1.
        int h$ = 1;
        return h$;
    }

}
