/*
 * Gson target for the data of the plans reply; getPlans returns null rather than an empty list
 * when "plans" is absent.
 */
package com.gallavio.sapi.models.subscription;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" of GET /sapi/subscription/plan?action=get: the plans offered to the user.
 */
public class PlansWrapper {

    @SerializedName("plans")
    private List<Plan> plans;

    public List<Plan> getPlans() {
        return plans;
    }
}
