/*
 * Immutable Ready state holding a non-null plan description. Equality and hashing depend only on
 * that description.
 */
package com.gallavio.domain.purchaseuponsignup;

final class AutoValue_PurchaseSinglePlanViewState_Ready extends PurchaseSinglePlanViewState.Ready {
    private final String planDescription;

    AutoValue_PurchaseSinglePlanViewState_Ready(
            String planDescription) {
        // Rejecting null here lets equals and hashCode use planDescription without null checks.
        if (planDescription == null) {
            throw new NullPointerException("Null planDescription");
        }
        this.planDescription = planDescription;
    }

    @Override
    public String getPlanDescription() {
        return planDescription;
    }

    @Override
    public String toString() {
        return "Ready{"
                + "planDescription=" + planDescription
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Ready subclass and compares through its getter, so instances of different
        // concrete classes with equal descriptions are equal.
        if (o instanceof PurchaseSinglePlanViewState.Ready) {
            PurchaseSinglePlanViewState.Ready that = (PurchaseSinglePlanViewState.Ready) o;
            return this.planDescription.equals(that.getPlanDescription());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.planDescription.hashCode();
        return h$;
    }
}
