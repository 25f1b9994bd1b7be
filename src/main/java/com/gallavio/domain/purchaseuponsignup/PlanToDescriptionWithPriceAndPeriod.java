/*
 * Turns a Plan into display text by filling the localized template stored under
 * PLAN_DESCRIPTION_STRING with the plan's price, currency, period and description.
 */
package com.gallavio.domain.purchaseuponsignup;

import com.gallavio.client.localization.Localization;
import com.gallavio.functional.Function;
import com.gallavio.sapi.models.subscription.Plan;

import java.text.DecimalFormat;

public class PlanToDescriptionWithPriceAndPeriod implements Function<Plan, String> {
    public static final String PLAN_DESCRIPTION_STRING = "plan_description_string";

    private final Localization localization;

    private PlanToDescriptionWithPriceAndPeriod(Localization localization) {
        this.localization = localization;
    }

    public static PlanToDescriptionWithPriceAndPeriod with(Localization localization) {
        return new PlanToDescriptionWithPriceAndPeriod(localization);
    }


    @Override
    public String apply(Plan values) {
        return getDescription(values);
    }

    private String getDescription(Plan plan) {
        // Prints at most two decimals and drops trailing zeros: 4.5 gives "4.5", 4.0 gives "4" and
        // 4.567 gives "4.57".
        final DecimalFormat format = new DecimalFormat("####0.##");
        return localization.getLanguage(PLAN_DESCRIPTION_STRING)
                .replace("${PRICE}", format.format(plan.getPrice()))
                .replace("${CURRENCY}", plan.getCurrency())
                .replace("${PERIOD}", plan.getPeriod())
                .replace("${DESCRIPTION}", plan.getDescription() == null ? "" : plan.getDescription());
    }
}
