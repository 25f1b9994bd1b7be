/*
 * Represents the purchase intent as a value with no fields. Its equality only checks the type, and
 * hashCode is the constant 1, which stays consistent with that equality.
 */
package com.gallavio.domain.purchaseuponsignup;

/**
 * Value class for PurchaseSinglePlanViewIntent.Purchase, which has no properties: every instance equals every other.
 */
final class AutoValue_PurchaseSinglePlanViewIntent_Purchase extends PurchaseSinglePlanViewIntent.Purchase {

    AutoValue_PurchaseSinglePlanViewIntent_Purchase() {
    }

    @Override
    public String toString() {
        return "Purchase{"
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PurchaseSinglePlanViewIntent.Purchase) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Fixed at 1, since with no properties there is nothing to combine.
        int h$ = 1;
        return h$;
    }

}
