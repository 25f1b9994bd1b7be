/*
 * Holds one subscription's state as parsed from the server: plan code, renewal and delete dates,
 * status, an optional premium window, remaining time and a pending migration target.
 * SubscriptionHandler.getSubscriptionInfo uses the premium-aware constructor when the response
 * carries a premium object, and the six-argument constructor otherwise. The linked
 * SubscriptionPlan is attached afterwards through setSubscriptionPlan, because no constructor sets
 * it.
 */
package com.gallavio.client.account;

import androidx.annotation.Nullable;

import com.gallavio.functional.Optional;
import com.gallavio.util.StringUtil;

/**
 * This class represents a subscription info
 */
public class SubscriptionInfo {

    /**
     * Status strings as the server sends them; hasStatus compares the stored status against values
     * like these.
     */
    public static final String SUBSCRIPTION_STATUS_ACTIVE = "active";
    public static final String SUBSCRIPTION_STATUS_CANCELLED = "canceled";
    public static final String SUBSCRIPTION_STATUS_PAYMENT_REQUIRED = "payment_required";


    public static final String SUBSCRIPTION_STATUS_MIGRATED = "migrated";


    private String plan                     = null;
    private SubscriptionPlan subscriptionPlan = null;
    private String nextRenewal              = null;
    private String status                   = null;
    private boolean premium                 = false;
    /**
     * Every constructor assigns this by wrapping the given remaining time, which may be null, so
     * callers never see the null initializer.
     */
    private Optional<Long> remainingTime    = null;
    private String deleteDate               = null;
    private String premiumFrom              = null;
    private String premiumTo        = null;

    /**
     * Never null after construction, because every constructor routes it through setMigrateToPlan,
     * which stores an empty string in place of null.
     */
    private String migrateToPlan;

    /*
    * Subscription status
    *    -  with premium information: premium flag, premiumFrom and premiumTo are set
    *    -  without premium information:
    *           - premium flag is false, premiumFrom and premiumTo are null
    * */
    public SubscriptionInfo(String plan, String nextRenewal, String deleteDate, String status,
            boolean premium, String premiumFrom, String premiumTo, @Nullable Long remainingTime,
                            String migrateToPlan) {
        this.plan               = plan;
        this.nextRenewal        = nextRenewal;
        this.status             = status;
        this.deleteDate         = deleteDate;
        this.premium            = premium;
        this.premiumFrom        = premiumFrom;
        this.premiumTo          = premiumTo;
        this.remainingTime      = Optional.of(remainingTime);

        this.setMigrateToPlan(migrateToPlan);
    }

    /**
     * Carries no premium data and no delete date, so premium is false and deleteDate, premiumFrom
     * and premiumTo stay null.
     */
    public SubscriptionInfo(String plan, String nextRenewal, String status, @Nullable Long remainingTime, String migrateToPlan) {
        this.plan               = plan;
        this.nextRenewal        = nextRenewal;
        this.status             = status;
        this.premium            = false;
        this.remainingTime      = Optional.of(remainingTime);

        this.setMigrateToPlan(migrateToPlan);
    }

    /**
     * The handler uses this when the response has no premium object; premium is false and both
     * premium dates stay null.
     */
    public SubscriptionInfo(String plan, String nextRenewal, String deleteDate, String status, @Nullable Long remainingTime, String migrateToPlan) {
        this.plan               = plan;
        this.nextRenewal        = nextRenewal;
        this.status             = status;
        this.deleteDate         = deleteDate;
        this.premium            = false;
        this.remainingTime      = Optional.of(remainingTime);

        this.setMigrateToPlan(migrateToPlan);
    }

    /**
     * Shorthand with no remaining time and no migration pending, because the empty string makes
     * isMigrateToPlanInProgress false.
     */
    public SubscriptionInfo(String plan, String nextRenewal, String status) {
        this(plan, nextRenewal, status, null, "");
    }


    public SubscriptionInfo(String plan, String nextRenewal, String deleteDate, String status) {
        this(plan, nextRenewal, deleteDate, status, null, "");
    }

    private void setMigrateToPlan(String migrateToPlan) {
        this.migrateToPlan = migrateToPlan;
        // Normalizing null to an empty string lets callers and isMigrateToPlanInProgress treat
        // empty as meaning that no migration is pending.
        if(this.migrateToPlan == null){
            this.migrateToPlan = "";
        }
    }

    /**
     * @return the plan
     */
    public String getPlan() {
        return plan;
    }

    /**
     * @return the nextRenewal
     */
    public String getNextRenewal() {
        return nextRenewal;
    }

    /**
     * @return the deleteDate
     */
    public String getDeleteDate() {
        return deleteDate;
    }

    public void setSubscriptionPlan(SubscriptionPlan subscriptionPlan) {
        this.subscriptionPlan = subscriptionPlan;
    }

    /**
     * @return subscriptionPlan
     */
    public SubscriptionPlan getSubscriptionPlan() {
        return subscriptionPlan;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the subscription status to be set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public boolean hasStatus(String status) {
        // Goes through getStatus and StringUtil.areEqualOrBothNull, so the result follows the
        // current status, including any change made with setStatus.
        return StringUtil.areEqualOrBothNull(getStatus(), status);
    }

    /**
     * @return true if premium is enabled, false otherwise
     */
    public boolean getPremium() {
        return premium;
    }

    public String getPremiumFrom() {
        return this.premiumFrom;
    }

    public String getPremiumTo() {
        return this.premiumTo;
    }

    public Optional<Long> getRemainingTime() {
        return this.remainingTime;
    }

    public String getMigrateToPlan() {
        return migrateToPlan;
    }

    public boolean isMigrateToPlanInProgress() {
        // True only when a target plan code is stored; a null or empty migration target from the
        // server gives false.
        return !StringUtil.isNullOrEmpty(migrateToPlan);
    }
}
