/*
 * Intent type for the single-plan purchase screen; purchase() returns the Purchase intent.
 */
package com.gallavio.domain.purchaseuponsignup;

public abstract class PurchaseSinglePlanViewIntent {
    public static abstract class Purchase extends PurchaseSinglePlanViewIntent {
    }

    public static PurchaseSinglePlanViewIntent purchase(){
        return new AutoValue_PurchaseSinglePlanViewIntent_Purchase();
    }
}
