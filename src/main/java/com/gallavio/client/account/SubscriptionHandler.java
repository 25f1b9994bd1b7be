package com.gallavio.client.account;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapi.models.subscription.Plan;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.util.JSONUtil;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Wraps the subscription SAPI calls (plans, current subscription, history, save, cancel) and turns
 * the JSON replies into plan and subscription objects. A reply with an error is always turned into
 * a SapiException before any data is read.
 */
public class SubscriptionHandler {

    private static final String MIGRATETOPLAN = "migratetoplan";
    private static final String TAG_LOG = "SubscriptionHandler";

    private Configuration configuration;
    private SapiHandler sapiHandler;
    /**
     * Fixed at construction, so a later change to the configuration setting has no effect on an
     * existing handler.
     */
    private final boolean showInactivePlans;

    public SubscriptionHandler(Configuration configuration) {
        this.configuration = configuration;
        // createSapiHandler is called with the raw configuration, so the default implementation
        // dereferences it before the null check below; the null branch is reachable only through a
        // subclass that overrides createSapiHandler.
        sapiHandler = createSapiHandler(configuration);

        if (configuration != null) {
            showInactivePlans = configuration.isShowInactiveSubscriptionsEnabled();
        } else {
            // With no configuration, plans that cannot be activated are kept in the list rather
            // than filtered out.
            showInactivePlans = true; // default value
        }
    }

    protected SapiHandler createSapiHandler(Configuration configuration) {
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    /**
     * Provides the list of the available subscription plans.
     *
     * @param ascOrder flag to indicate if the plans should be returned ordered by price
     *
     * @return list of {@link Plan}
     *
     * @throws com.gallavio.sapisync.NotSupportedCallException
     *
     * @throws IOException if an I/O error occurs or the client could not
     *         connect to the server
     *
     * @throws Exception if an unexpected error occurs
     */
    public List<Plan> getAvailableSubscriptionPlans(boolean ascOrder)
            throws NotSupportedCallException, IOException, Exception{

        Vector<Plan> plans = new Vector<Plan>();

        // A null response means the server gave no data for this call, and callers get null here
        // rather than an empty list.
        JSONObject response = handleSapiQuery("subscription/plan", "get", null, null, null, "GET");

        // check if the data is null, e.g. the server is not supporting this call
        if (response == null) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Cannot find available subscriptions");
            }
            return null;
        }

        if (SapiResultError.hasError(response)) {
            checkForCommonSapiErrorCodesAndThrowSapiException(response);
        }

        // Returned results
        JSONObject data        = response.getJSONObject("data");

        if (data != null) {

            //
            // Getting subscription plans
            //
            JSONArray 			plansAsJSON     = data.getJSONArray("plans");

            // Each plan needs name, displayname, description, activateable, price and default; one
            // missing key throws JSONException and no list is returned. Messagecode, currency,
            // quota and period may be absent and become null.
            for (int i = 0; i < plansAsJSON.length(); ++i) {
                JSONObject planAsJSON = plansAsJSON.getJSONObject(i);

                // Creating the subscription plan
                String  planName        = planAsJSON.getString("name");
                String  displayName     = planAsJSON.getString("displayname");
                String  description     = planAsJSON.getString("description");
                String  messageCode = planAsJSON.has("messagecode")?
                        planAsJSON.getString("messagecode"): null;
                boolean activateable    = planAsJSON.getBoolean("activateable");
                // The filter runs before price is parsed, so a skipped plan with an unparsable
                // price causes no error.
                if (!activateable && !showInactivePlans) {
                    // Filter out non-activateable plans
                    continue;
                }

                // Price comes as a string; a non-numeric value throws NumberFormatException from
                // this method.
                double  price           = Double.parseDouble(planAsJSON.getString("price"));
                String  currency        = planAsJSON.has("currency")? planAsJSON.getString("currency"): null;
                String  quota           = planAsJSON.has("quota")? planAsJSON.getString("quota"): null;
                String  period          = planAsJSON.has("period")? planAsJSON.getString("period"): null;
                boolean isDefault       = planAsJSON.getBoolean("default");


                // Creating the plan
                SubscriptionPlan plan = new SubscriptionPlan(planName, displayName,
                        description, messageCode, price, activateable, currency, quota, period,
                        isDefault);

                // Insertion sort on price: the plan goes before the first entry with a strictly
                // higher price, so plans with equal prices keep server order. For example, prices
                // 5, 2 and 5 end up as 2, 5 (first), 5 (second).
                if (ascOrder) {
                    boolean added = false;
                    for (int j=0; j<plans.size(); j++) { // Add it in the appropriate position
                        if (price < ((SubscriptionPlan)plans.get(j)).getPrice()) {
                            plans.insertElementAt(plan, j);
                            added = true;
                            break;
                        }
                    }
                    // Check if added in the list
                    if (!added) {
                        plans.addElement(plan);
                    }
                } else {
                    // No interest in the order
                    plans.addElement(plan);
                }
            }
        }

        return plans;
    }

    /**
     * Provides the info of the subscription of the current user.
     *
     * @return the current subscription info
     *
     * @throws com.gallavio.sapisync.NotSupportedCallException
     *
     * @throws IOException if an I/O error occurs or the client could not
     *         connect to the server
     *
     * @throws Exception if an unexpected error occurs
     *
     */
    public SubscriptionInfo getCurrentSubscriptionInfo()
            throws NotSupportedCallException, IOException, Exception {

        SubscriptionInfo info = null;

        // As with the plan list, a null response gives null, not an exception.
        JSONObject response = handleSapiQuery("subscription", "get", null, null, null, "GET");

        // check if the data is null, e.g. the server is not supporting this call
        if (response == null) {
            return null;
        }

        if (SapiResultError.hasError(response)) {
            checkForCommonSapiErrorCodesAndThrowSapiException(response);
        }

        // Returned results
        JSONObject data = response.getJSONObject("data");

        // A missing data object is only logged, and the method returns null, the same as an
        // unsupported call.
        if (data != null) {

            JSONObject subAsJSON = data.getJSONObject("subscription");
            info = getSubscriptionInfo(subAsJSON);

        } else {
            String msg = "Cannot find current subscription in server response";
            Log.error(TAG_LOG, msg);
        }

        return info;
    }

    /**
     * Returns the subscription history
     * @return List<SubscriptionInfo>
     * @throws Exception if an unexpected error occurs
     */
    public List<SubscriptionInfo> getSubscriptionHistory()
            throws Exception {
        // Return values differ by case: an unsupported call gives an empty list, but a reply
        // without data gives null, so callers must handle both.
        JSONObject response = handleSapiQuery("subscription/history", "get", null, null, null, "GET");
        if (response == null) {
            return new ArrayList<>();
        }

        if (SapiResultError.hasError(response)) {
            checkForCommonSapiErrorCodesAndThrowSapiException(response);
        }

        List<SubscriptionInfo> subscriptionHistory = new ArrayList<>();
        // Returned results
        JSONObject data = response.getJSONObject("data");

        if (data != null) {
            JSONArray subscriptionsAsJSON = data.getJSONArray("subscriptions");
            for (int i = 0; i < subscriptionsAsJSON.length(); i++) {
                subscriptionHistory.add(getSubscriptionInfo(subscriptionsAsJSON.getJSONObject(i)));
            }
        } else {
            String msg = "Cannot find subscription history in server response";
            Log.error(TAG_LOG, msg);
            return null;
        }
        return subscriptionHistory;
    }

    /**
     * Plan and status are required. Nextrenewal and deletedate become null when absent,
     * remainingtime becomes null, and migratetoplan becomes an empty string.
     */
    private SubscriptionInfo getSubscriptionInfo(JSONObject subAsJSON) throws JSONException {
        String  subPlan     		= subAsJSON.getString("plan");
        String  nextRenewal     	= subAsJSON.has("nextrenewal")?
                subAsJSON.getString("nextrenewal"): null;
        String  deleteDate      	= subAsJSON.has("deletedate")?
                subAsJSON.getString("deletedate"): null;
        String  status          	= subAsJSON.getString("status");
        Long   	remainingTime	 	= JSONUtil.getLong(subAsJSON, "remainingtime", null);
        String  migrateToPlan 	    = JSONUtil.getString(subAsJSON, MIGRATETOPLAN, "");

        JSONObject premiumAsJSON	= null;
        if (subAsJSON.has("premium")) {
            premiumAsJSON = subAsJSON.getJSONObject("premium");
        }

        // Only when a premium object is present are the premium flag and from/to dates read, and
        // all three are then required; otherwise the info has premium false and null dates.
        if (premiumAsJSON != null) {
            //
            // For custom code we have the premium enabled and two dates: from and to
            //
            boolean premium  = premiumAsJSON.getBoolean("enabled");
            String  fromDate = premiumAsJSON.getString("from");
            String  toDate   = premiumAsJSON.getString("to");

            // Creating the subscription status
            return new SubscriptionInfo(subPlan, nextRenewal, deleteDate, status, premium, fromDate, toDate, remainingTime, migrateToPlan);
        }
        // Creating the subscription status
        return new SubscriptionInfo(subPlan, nextRenewal, deleteDate, status, remainingTime, migrateToPlan);
    }

    /**
     * Writes the three premium values to the configuration one after another; this fails with a
     * null configuration.
     */
    protected void saveSusbcriptionInfo(final boolean premium, final String premiumTo, final String subscriptionName) {
        configuration.setPremiumEnabled(premium);
        configuration.setPremiumTo(premiumTo);
        configuration.setCurrentSubscriptionName(subscriptionName);
    }

    /**
     * Set Subscription Info in Cache
     */
    public void setSubscriptionInfo() {
        // Every failure, including the null subscription info this handler returns for unsupported
        // calls, is caught and only logged, so the configuration is then left unchanged.
        try {
            // Get subscription info
            SubscriptionInfo subInfo = getCurrentSubscriptionInfo();
            Iterable<Plan> plans = getAvailableSubscriptionPlans(false);
            String displayName = "";
            if (plans != null) {
                for (Plan plan : plans) {
                    // If more than one plan matches, the last one in server order with a non-empty
                    // display name wins; with no match the saved name is an empty string.
                    if (subInfo.getPlan().equals(plan.getName()) && !"".equals(plan.getDisplayname())) {
                        displayName = plan.getDisplayname();
                    }
                }
            }
            saveSusbcriptionInfo(subInfo.getPremium(), subInfo.getPremiumTo(), displayName);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot find current Subscription Info", e);
        }
    }

    /**
     * save plan subscription as Completable to avoid calling {@link SubscriptionHandler#saveSubscriptionPlan}
     * on main thread because of network operations
     */
    public Completable saveSubscription(final Plan plan) {
        // Nothing is sent until the Completable is subscribed; the request then runs on the io
        // scheduler and its result is discarded.
        return Completable.fromCallable(
                () -> saveSubscriptionPlan(plan)
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Subscribes the user to the chosen plan
     *
     * @param plan the {@link Plan} to be subscribed
     * @return {@link SaveSubscriptionPlanResponse} the new subscription info
     *
     * @throws com.gallavio.sapisync.NotSupportedCallException
     *
     * @throws IOException if an I/O error occurs or the client could not
     *         connect to the server
     *
     * @throws Exception if an unexpected error occurs
     *
     */
    public SaveSubscriptionPlanResponse saveSubscriptionPlan(Plan plan)
            throws NotSupportedCallException, IOException, Exception{

        // build the request item.
        JSONObject subscription = new JSONObject();
        // The request body is {"data":{"subscription":{"plan":<name>}}}.
        subscription.put("plan", plan.getName());

        JSONObject requestItem = new JSONObject();
        requestItem.put("subscription", subscription);

        JSONObject payLoad = new JSONObject();
        payLoad.put("data", requestItem);


        // There is no null check on the response here, unlike the get calls.
        JSONObject response = handleSapiQuery("subscription", "save", null, null, payLoad, "POST");

        if (SapiResultError.hasError(response)) {
            checkForCommonSapiErrorCodesAndThrowSapiException(response);
        }
        return SaveSubscriptionPlanResponse.from(response);
    }

    /**
     * Provides the current subscription info for the specified subscription plan.
     *
     * @param subscriptionPlan the code of the subscription plan to retrieve
     *
     * @return the subscription info
     *
     * @throws com.gallavio.sapisync.NotSupportedCallException
     *
     * @throws IOException if an I/O error occurs or the client could not
     *         connect to the server
     *
     * @throws Exception if an unexpected error occurs
     *
     */
    public SubscriptionPlan getCurrentSubscriptionByPlan(String subscriptionPlan)
            throws NotSupportedCallException, IOException, Exception{

        SubscriptionPlan plan = null;

        // Create the query objects used to make the call
        Vector parameters = new Vector();
        // Add the requested plan as parameter
        String name = "name=" + subscriptionPlan;
        parameters.addElement(name);

        JSONObject response = handleSapiQuery("subscription/plan", "get", parameters, null, null, "GET");

        if (SapiResultError.hasError(response)) {
            checkForCommonSapiErrorCodesAndThrowSapiException(response);
        }

        // Returned results
        JSONObject data        = response.getJSONObject("data");

        if (data != null) {

            //
            // Getting subscription plans
            //
            JSONArray           plansAsJSON     = data.getJSONArray("plans");

            // Get the plan
            JSONObject  planAsJSON  = plansAsJSON.getJSONObject(0);

            // Creating the subscription plan
            String  planName        = planAsJSON.getString("name");
            String  displayName     = planAsJSON.getString("displayname");
            String  description     = planAsJSON.getString("description");
            String  messageCode = planAsJSON.has("messagecode")?
                    planAsJSON.getString("messagecode"): null;
            boolean activateable    = planAsJSON.getBoolean("activateable");
            double  price           = Double.parseDouble(planAsJSON.getString("price"));
            String  currency        = planAsJSON.has("currency")? planAsJSON.getString("currency"): null;
            String  quota           = planAsJSON.has("quota")? planAsJSON.getString("quota"): null;
            String  period          = planAsJSON.has("period")? planAsJSON.getString("period"): null;
            boolean isDefault       = planAsJSON.getBoolean("default");

            plan = new SubscriptionPlan(planName, displayName, description, messageCode, price, activateable,
                    currency, quota, period, isDefault);
        }

        return plan;
    }

    /**
     * Cancel the current subscription plan. The subscription is disabled and
     * a new one is automatically created with the default subscription plan.
     *
     * @throws com.gallavio.sapisync.NotSupportedCallException
     *
     * @throws IOException if an I/O error occurs or the client could not
     *         connect to the server
     *
     * @throws Exception if an unexpected error occurs
     *
     */
    public void cancelSubscriptionPlan() throws NotSupportedCallException, IOException, Exception{

        JSONObject response = handleSapiQuery("subscription", "cancel",
                null, null, null, "POST");

        if (SapiResultError.hasError(response)) {
            checkForCommonSapiErrorCodesAndThrowSapiException(response);
        }
    }

    private JSONObject handleSapiQuery(String serviceName, String action,
                                       Vector parameters, Hashtable outgoingHeader, JSONObject payLoad, String httpMethod
    ) throws Exception {
        return sapiHandler.query(serviceName, action, parameters, outgoingHeader, payLoad, httpMethod);
    }

    private final static List<String> BIZ_ERROR_CODES = Arrays.asList("SUB-1000", "SUB-1001", "SUB-1002");

    private void checkForCommonSapiErrorCodesAndThrowSapiException(JSONObject response) throws SapiException {

        SapiResultError error = SapiResultError.extractFromSapiResponse(response);

        // For these business codes, a non-empty first parameter from the server replaces the error
        // code, so for example SUB-1001 with parameters ["X"] is thrown with code "X". Any further
        // parameters are ignored.
        if(BIZ_ERROR_CODES.contains(error.getCode())) {
            // if we have an with "business exception" error code we check if we got a custom_error_code param
            // from the server and, if the condition is true, we use such value as SapiException subscription business error code
            Log.trace(String.format("result error %s supports custom error code in parameters, checking if we have it", error.getCode()));

            if ((error.getParameters() != null) && (error.getParameters().size() > 0) && StringUtil.isNotNullNorEmpty(error.getParameters().get(0))) {
                String customErrorCode = error.getParameters().get(0); // only the 1st element is treated as error code
                error.setCode(customErrorCode);
                Log.trace(String.format("found possible custom error code (%s) returning exception with this error code", customErrorCode));
            }
        }
        // if the incoming SapiResultError carries an error code
        // we throw the SapiException related to the SapiResultError error situation
        if(!error.getCode().isEmpty()) {
            throw new SapiException(error.getCode(), error.getCause());
        }

        // we fallthrough in the case where we have an error without an error code
        throw new SapiException.Unknown();
    }

    /**
     * Holds the subscription returned by a save call. Plan and status are required in the reply;
     * the other fields are null when absent.
     */
    public static class SaveSubscriptionPlanResponse {
        private String plan;
        private String migrateToPlan;
        private String activated;
        private String nextRenewal;
        private String status;
        private String lastStatusChange;

        public static SaveSubscriptionPlanResponse from(JSONObject response) throws JSONException {
            SaveSubscriptionPlanResponse saveSubscriptionPlanResponse = new SaveSubscriptionPlanResponse();
            // Both data and data.subscription must be present, or JSONException is thrown.
            JSONObject data = response.getJSONObject("data").getJSONObject("subscription");
            saveSubscriptionPlanResponse.setLastStatusChange(JSONUtil.getString(data, "laststatuschange", null));
            saveSubscriptionPlanResponse.setMigrateToPlan(JSONUtil.getString(data, "migratetoplan", null));
            saveSubscriptionPlanResponse.setStatus(data.getString("status"));
            saveSubscriptionPlanResponse.setNextRenewal(JSONUtil.getString(data, "nextrenewal", null));
            saveSubscriptionPlanResponse.setActivated(JSONUtil.getString(data, "activated", null));
            saveSubscriptionPlanResponse.setPlan(data.getString("plan"));

            return saveSubscriptionPlanResponse;
        }

        public String getPlan() {
            return plan;
        }

        public void setPlan(String plan) {
            this.plan = plan;
        }

        public String getMigrateToPlan() {
            return migrateToPlan;
        }

        public void setMigrateToPlan(String migrateToPlan) {
            this.migrateToPlan = migrateToPlan;
        }

        public String getActivated() {
            return activated;
        }

        public void setActivated(String activated) {
            this.activated = activated;
        }

        public String getNextRenewal() {
            return nextRenewal;
        }

        public String getStatus() {
            return status;
        }

        public String getLastStatusChange() {
            return lastStatusChange;
        }

        public void setLastStatusChange(String lastStatusChange) {
            this.lastStatusChange = lastStatusChange;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setNextRenewal(String nextRenewal) {
            this.nextRenewal = nextRenewal;
        }

        @Override
        public String toString() {
            return "Plan: " + plan +
                    ", Migrate to Plane: " + migrateToPlan +
                    ", Activated: " + activated +
                    ", Next Renewal: " + nextRenewal +
                    ", Status: " + status +
                    ", Last Status Change: " + lastStatusChange;
        }
    }
}
