/*
 * Drives a subscription-choice screen: it loads plans and the user's current subscription on a
 * background thread, then walks the user through terms acceptance, purchase confirmation, renewal
 * cancellation or re-enabling through a small status machine in setStatus. Dialog callbacks feed
 * back into setStatus, so each answer picks the next state, with IDLE ending a flow. Save and
 * cancel requests run on their own threads, bracketed by a shared progress dialog, and report the
 * outcome in an alert whose OK button leaves the screen. The plan list, current plan and current
 * subscription info are shared between these threads and the dialog callbacks.
 */
package com.gallavio.client.controller;

import com.gallavio.client.account.AccountQuotaHandler;
import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.account.SubscriptionInfo;
import com.gallavio.client.account.SubscriptionPlan;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.ChooseSubscriptionScreen;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.models.subscription.Plan;
import com.gallavio.sapisync.PaymentRequiredException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.termsandcondition.repository.ITermsAndConditionRepository;
import com.gallavio.util.DateUtil;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Listens for login success so that a login started after a subscription update can move the
 * screen on.
 */
public class ChooseSubscriptionScreenController implements LoginSuccessfulListener {

    /**
     * Key under which the chosen plan name is passed to the terms-of-service screen.
     */
    public final static String BUNDLE_PLAN = "plan";

    /**
     * Status codes accepted by setStatus; IDLE is also the value pDialogId holds when no progress
     * dialog is open.
     */
    public static final int IDLE = -1;
    public static final int SHOW_TERMS_DIALOG = 0;
    public static final int SHOW_PURCHASE_DIALOG = 1;
    public static final int PROCEED_TO_PURCHASE = 2;
    public static final int SHOW_TERMS_ACTIVITY = 3;
    public static final int CONTINUE = 4;
    public static final int EXIT = 5;
    public static final int CANCEL_RENEWAL = 6;
    public static final int RENEW = 7;


    private final static String TAG_LOG = ChooseSubscriptionScreenController.class.getSimpleName();
    private final static String SUBSCRIPTION_CONTEXT = "subscription";
    private final static String TERMS_FIELD = "accepted-terms-and-conditions";

    /**
     * Id of the progress dialog currently shown, or IDLE (-1) when none. It is static, so it is
     * shared by every controller instance, and hideProgressDialog dismisses whichever id was
     * stored last.
     */
    private static int pDialogId = -1;
    private ChooseSubscriptionScreen screen = null;
    private Localization localization = null;
    private DisplayManager displayManager = null;
    // Vector containing Plan objects
    private Vector<Plan> activablePlans = new Vector<>();
    /**
     * Plan the user is subscribed to, set from outside through setCurrentPlan; the renewal dialogs
     * and the price template read it without a null check.
     */
    protected Plan currentPlan = null;
    /**
     * Details of the current subscription, filled by the init thread; null for an account with no
     * subscription. The renewal dialogs read its next renewal date.
     */
    protected SubscriptionInfo currentPlanInfo = null;
    /**
     * Placed in the terms screen data when no plan was chosen.
     */
    private final String NOT_SPECIFIED_PLAN = "notSpecifiedPlan";


    private Controller controller;
    private Configuration configuration;
    private SubscriptionHandler subscriptionHandler;
    /**
     * Last value passed to setStatus.
     */
    private int status;
    /* This allows to keep track of how the screen was called.*/
    private String action;

    private final ITermsAndConditionRepository termsAndConditionRepository;

    /**
     * Pulls configuration, localization and display manager from the controller once, and starts
     * in IDLE.
     */
    public ChooseSubscriptionScreenController(
            Controller controller,
            ChooseSubscriptionScreen screen,
            String action,
            SubscriptionHandler subscriptionHandler,
            ITermsAndConditionRepository termsAndConditionRepository) {

        this.controller = controller;
        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
        this.displayManager = controller.getDisplayManager();
        this.screen = screen;
        this.subscriptionHandler = subscriptionHandler;
        this.status = IDLE;
        this.action = action;
        this.termsAndConditionRepository = termsAndConditionRepository;
    }

    /**
     * Loads plans and subscription info on a new thread and fills the screen when it finishes, so
     * the call returns at once.
     */
    public void initScreen() {
        InitSubscriptionsThread t = new InitSubscriptionsThread();
        t.start();
    }

    /**
     * Both arguments must be non-null to use them directly; otherwise the data is fetched in the
     * background. The plans are copied into this controller's own list, while the screen receives
     * the passed vector.
     */
    public void initScreen(SubscriptionInfo currentPlanInfo, Vector activablePlans) {
        if(currentPlanInfo != null && activablePlans != null) {
            this.currentPlanInfo = currentPlanInfo;
            this.activablePlans.clear();
            this.activablePlans.addAll(activablePlans);
            this.screen.setSubscriptions(activablePlans, currentPlanInfo);
        } else {
            initScreen();
        }
    }

    /**
     * Shows a please-wait dialog and remembers its id so hideProgressDialog can dismiss it.
     */
    private void showProgressDialog(Runnable doASyncNow) {
        String message = localization.getLanguage("message_please_wait");
        pDialogId = displayManager.showProgressDialog(screen, message, doASyncNow);
    }

    private void hideProgressDialog() {
        // Guarding on IDLE makes a second call harmless once the dialog is gone.
        if (pDialogId != IDLE) {
            displayManager.dismissProgressDialog(this.screen, pDialogId);
            pDialogId = IDLE;
        }
    }

    /**
     * Saves the plan on a background thread. Re-enabling renewal skips the activatable check, so
     * the current plan can be renewed even when its activateable flag is false; any other
     * non-activatable plan gets an alert built from its message code, and nothing is saved.
     */
    public void updateSubscriptionPlan(Plan plan, boolean isTheEnablingOfRenewal) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "updateSubscription: " + plan.getName());
        }

        if (!isTheEnablingOfRenewal && !plan.getActivateable()) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "The selected subscription is not activatable: " + plan.getDisplayname());
            }
            String errorMessage = getErrorMessageFromPlanMessage(plan.getMessagecode());
            PlatformFactory.getDialogManager().showAlertDialog(screen, errorMessage);
            return;
        }

        UpdateSubscriptionThread t = new UpdateSubscriptionThread(plan);
        t.start();
    }

    /**
     * Builds the not-activatable alert: a null or empty code gives the generic error, otherwise
     * the localized text for the code replaces ${DETAILS} in the template.
     */
    private String getErrorMessageFromPlanMessage(String messageCode) {
        String errorString = localization.getLanguage("choosesubscription_msgNotActivatable");
        if (StringUtil.isNullOrEmpty(messageCode)) {
            return localization.getLanguage("status_generic_error");
        }
        String details = localization.getLanguageWithErrorCode(messageCode);
        errorString = StringUtil.replaceAll(errorString, "${DETAILS}", details);
        return errorString;
    }

    public void exit() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "exit");
        }
        screen.goToNextScreen();
    }

    /**
     * Terms are skipped when the screen was opened with action "updatePlan" or the terms are
     * already accepted; otherwise the terms dialog comes first. The repository call blocks the
     * calling thread until it answers.
     */
    public void startPurchaseProcess(final Plan plan) {
        if((this.action != null && this.action.equals("updatePlan")) || termsAndConditionRepository.isTermsAndConditionsAccepted().blockingGet()){
            this.setStatus(SHOW_PURCHASE_DIALOG, plan);
        }
        else{
            this.setStatus(SHOW_TERMS_DIALOG, plan);
        }
    }

    /**
     * Simple setStatus, without any plan.
     *
     * @param status: the status value;
     */
    public void setStatus(int status) {
        this.status = status;
        // With a null plan the purchase states have nothing to act on; SHOW_PURCHASE_DIALOG, for
        // one, simply returns.
        setStatus(status, (Plan) null);
    }

    /**
     * Resolves the name among the activatable plans; an unknown name yields a null plan.
     */
    public void setStatus(int status, String planName){
        Plan plan = getCorrectPlanByName(planName);
        setStatus(status, plan);
    }

    /**
     * Records the new status and performs its action at once. Dialog callbacks call back in here,
     * so a flow is a chain of nested setStatus calls.
     */
    public void setStatus(int status, Plan plan) {
        this.status = status;

        switch(this.status){
            case SHOW_TERMS_DIALOG:
                // There is no break outside the if, so the case falls through: when the terms are
                // already accepted, SHOW_TERMS_DIALOG behaves as SHOW_PURCHASE_DIALOG and goes
                // straight to plan confirmation.
                if(!termsAndConditionRepository.isTermsAndConditionsAccepted().blockingGet()){
                    showTermsAndConditionsDialog(plan);
                    break;
                }
            case SHOW_PURCHASE_DIALOG:
                showAcceptPlanDialog(plan);
                break;
            case PROCEED_TO_PURCHASE:
                // False keeps the activatable check for a new purchase.
                updateSubscriptionPlan(plan, false);
                break;
            case SHOW_TERMS_ACTIVITY:
                Hashtable<String, String> data = new Hashtable<String, String>();
                // The terms screen gets the plan name under BUNDLE_PLAN, or NOT_SPECIFIED_PLAN
                // when no plan was given.
                data.put(BUNDLE_PLAN, plan == null ? NOT_SPECIFIED_PLAN : plan.getName());
                displayManager.hideScreen(screen);
                displayManager.showScreen(Controller.ScreenID.TERMS_OF_SERVICE_SCREEN_ID, data);
                break;
            case CONTINUE:
                if(!termsAndConditionRepository.isTermsAndConditionsAccepted().blockingGet()){
                    // The terms dialog is asked with a null plan, so accepting it leads to EXIT
                    // rather than to a purchase.
                    setStatus(SHOW_TERMS_DIALOG);
                    break;
                }
                setStatus(EXIT);
                break;
            case EXIT:
                exit();
                break;
            case CANCEL_RENEWAL:
                showCancelSubscription();
                break;
            case RENEW:
                showRenewSubscription();
                break;
            case IDLE:
            default:
                break;
        }
    }

    /**
     * Asks the user to confirm cancelling automatic renewal. currentPlan and currentPlanInfo must
     * both be set, and the next renewal must parse, because the message uses the plan name and the
     * renewal date.
     */
    protected void showCancelSubscription(){
        final ChooseSubscriptionScreenController innerThis = this;

        Runnable onCancelUnsubscription = new Runnable() {
            @Override
            public void run() {
                new CancelSubscriptionThread().start();
            }
        };

        Runnable onContinueUnsubscription = new Runnable() {
            @Override
            public void run() {
                setStatus(IDLE);
            }
        };

        String message = localization.getLanguage("dialog_cancel_renewal");

        message = StringUtil.replaceAll(message, "${CURRENT_PLAN}", currentPlan.getDisplayname());
        Calendar date = DateUtil.parseDateTime(currentPlanInfo.getNextRenewal());
        long renewalDate = date.getTime().getTime();
        String dateString = localization.getDateFormattedLikeOSSettings(renewalDate);

        // The same renewal date fills both placeholders, so the localized text may use either one.
        message = StringUtil.replaceAll(message, "${EXPIRATION_DATE}", dateString);
        message = StringUtil.replaceAll(message, "${NEXT_RENEWAL}", dateString);

        String leftButton = localization.getLanguage("dialog_continue");
        String rightButton = localization.getLanguage("dialog_cancel");

        // The left (continue) button runs the cancellation thread; the right one only returns to
        // IDLE.
        displayManager.askGeneralTwoAnswersQuestion(innerThis.screen,
                message,
                onCancelUnsubscription,
                leftButton,
                onContinueUnsubscription,
                rightButton,
                0
        );
    }

    /**
     * Fills the plan name, price and currency of the current plan into the given template;
     * currentPlan must be set.
     */
    public String managePaymentRequiredMethod(String title){
        String message = StringUtil.replaceAll(title, "${CURRENT_PLAN}" , currentPlan.getDisplayname());

        String price = String.valueOf(currentPlan.getPrice());
        // If it is just a single decimal, another 0 is required.
        if (price.contains(".") && price.substring(price.indexOf(".")).length() == 2) {
            // For example "9.5" becomes "9.50", while "9.99" and "10" stay as they are.
            price += "0";
        }
        message = StringUtil.replaceAll(message, "${PRICE}" , price);
        message = StringUtil.replaceAll(message, "${CURRENCY}" , currentPlan.getCurrency());

        return message;
    }

    /**
     * Asks the user to re-enable renewal of the current plan, showing its price and next renewal
     * date; continuing saves currentPlan again with the activatable check bypassed.
     */
    protected void showRenewSubscription(){
        final ChooseSubscriptionScreenController innerThis = this;

        Runnable onContinue = new Runnable() {
            @Override
            public void run() {
                updateSubscriptionPlan(currentPlan, true);
            }
        };

        Runnable onCancel = new Runnable() {
            @Override
            public void run() {
                setStatus(IDLE);
            }
        };

        String message = localization.getLanguage("dialog_enable_renewal");

        message = StringUtil.replaceAll(message, "${CURRENT_PLAN}" , currentPlan.getDisplayname());
        String price = String.valueOf(currentPlan.getPrice());

        // If it is just a single decimal, another 0 is required.
        if (price.contains(".") && price.substring(price.indexOf(".")).length() == 2) {
            price += "0";
        }
        message = StringUtil.replaceAll(message, "${PRICE}" , price);
        message = StringUtil.replaceAll(message, "${CURRENCY}" , currentPlan.getCurrency());

        Calendar date = DateUtil.parseDateTime(currentPlanInfo.getNextRenewal());
        long renewalDate = date.getTime().getTime();
        String dateString = localization.getDateFormattedLikeOSSettings(renewalDate);
        message = StringUtil.replaceAll(message, "${RENEWAL_DATE}", dateString);

        String leftButton = localization.getLanguage("dialog_continue");
        String rightButton = localization.getLanguage("dialog_cancel");

        displayManager.askGeneralTwoAnswersQuestion(innerThis.screen,
                message,
                onContinue,
                leftButton,
                onCancel,
                rightButton,
                0
        );
    }

    /**
     * This method ask for terms and conditions.
     *
     * @param plan: useful for the choose payment method and possible purchase tasks.
     *              The plan will be pass to its controller and the showAcceptPlanDialog method will be invoked.
     */
    private void showTermsAndConditionsDialog(final Plan plan){
        final ChooseSubscriptionScreenController innerThis = this;

        String title = localization.getLanguage("accept_terms");
        String linkTitle = localization.getLanguage("common_lblTermsAndConditions");

        title = StringUtil.replaceAll(title , "${TERMS_AND_CONDITIONS}" , linkTitle);
        String leftButton = localization.getLanguage("accept_button");

        Runnable onContinue = new Runnable() {
            @Override
            public void run() {
                // Acceptance is stored before moving on, and this callback blocks until the
                // repository confirms, so the later checks in setStatus see the terms as accepted.
                termsAndConditionRepository.acceptTermsAndConditions().blockingGet();
                // With no plan, as when reached from CONTINUE, accepting just leaves the screen.
                if(plan == null){
                    setStatus(EXIT);
                }
                else{
                    setStatus(SHOW_PURCHASE_DIALOG, plan);
                }

            }
        };

        String rightButton = localization.getLanguage("cancel_button");

        Runnable onCancel = new Runnable() {
            @Override
            public void run() {
                setStatus(IDLE);
            }
        };

        Runnable onLink = new Runnable() {
            @Override
            public void run() {
                // The link opens the full terms screen and carries the plan name along.
                setStatus(SHOW_TERMS_ACTIVITY, plan);
            }
        };

        // Show the dialog.
        displayManager.askGeneralTwoAnswersQuestion(innerThis.screen,
                title,
                onLink,
                linkTitle,
                onContinue,
                leftButton,
                onCancel,
                rightButton,
                0
        );
    }

    protected void showAcceptPlanDialog(String planName) {
        showAcceptPlanDialog(getCorrectPlanByName(planName));
    }

    /**
     * Asks the user to confirm subscribing to the plan, naming the current subscription when there
     * is one; yes proceeds to purchase, no returns to IDLE.
     */
    protected void showAcceptPlanDialog(final Plan plan) {
        final ChooseSubscriptionScreenController innerThis = this;

        String dialogText =currentPlan != null ?
                StringUtil.replaceAll(localization.getLanguage("dialog_subscribe_with_current_plan"),
                        "${CURRENT_SUBSCRIPTION}", currentPlan.getDisplayname()) :
                localization.getLanguage("dialog_subscribe");
        // A null plan, such as one from an unknown name, shows nothing.
        if (plan == null) {
            return;
        }

        String unsubscriptionConfirmationAlertMessage = dialogText;
        unsubscriptionConfirmationAlertMessage = StringUtil.replaceAll(
                unsubscriptionConfirmationAlertMessage, "${SUBSCRIPTION}", plan.getDisplayname()
        );

        Runnable onAccept = new Runnable() {
            @Override
            public void run() {
                setStatus(PROCEED_TO_PURCHASE, plan);
            }
        };

        Runnable onContinueUnsubscription = new Runnable() {
            @Override
            public void run() {
                setStatus(IDLE);
            }
        };

        String askingUnsubConfirmationText = localization.getLanguage("choosesubscription_unsubscription_confirmation_alert_message_2");
        displayManager.askYesNoQuestion(innerThis.screen,
                unsubscriptionConfirmationAlertMessage,
                onAccept,
                onContinueUnsubscription,
                askingUnsubConfirmationText,
                0
        );
    }

    /**
     * Linear search of the activatable plans, returning the first plan with that name, or null
     * when none matches.
     */
    protected Plan getCorrectPlanByName(String name){
        for(int i = 0; i < activablePlans.size(); i++){
            Plan p = activablePlans.get(i);
            if(p.getName().equals(name) ){
                return p;
            }
        }
        return null;
    }

    public Plan getCurrentPlan(){
        return currentPlan;
    }

    public void setCurrentPlan(SubscriptionPlan currentPlan){
        this.currentPlan = currentPlan;
    }

    /**
     * Provide the correct message to print
     */
    public String getMessageFromSaveSubscriptionPlanResponse(
            SubscriptionHandler.SaveSubscriptionPlanResponse saveSubscriptionPlanResponse) {

        // Default text, used when the response is null or carries neither a migration target nor
        // both a plan and a renewal date.
        String msg = localization.getLanguage("choosesubscription_msgUpdateSucceeded");
        if (saveSubscriptionPlanResponse != null) {
            // A migration target takes precedence over the plan and renewal fields.
            if (StringUtil.isNotNullNorEmpty(saveSubscriptionPlanResponse.getMigrateToPlan())) {
                String planName = saveSubscriptionPlanResponse.getMigrateToPlan();
                String displayName = null;
                // The loop does not stop at a match, so with duplicate names the last display name
                // wins; a name missing from the list is shown as it is.
                for (Plan currentPlan: activablePlans) {
                    // we want to show name instead of plan ID
                    if (currentPlan.getName().equals(planName)) {
                        displayName = currentPlan.getDisplayname();
                    }
                }
                if (displayName == null) {
                    displayName = planName;
                }
                msg = localization.getLanguage("choosesubscription_msgUpdateSucceeded_migratetoplan").replace("${MIGRATETOPLAN}", displayName);
            } else if (StringUtil.isNotNullNorEmpty(saveSubscriptionPlanResponse.getPlan()) &&
                       StringUtil.isNotNullNorEmpty(saveSubscriptionPlanResponse.getNextRenewal())) {
                String plan = saveSubscriptionPlanResponse.getPlan();
                msg = localization.getLanguage("choosesubscription_msgUpdateSucceeded_plan").replace("${PLAN}", plan);
                try {
                    Calendar date = DateUtil.parseDateTime(saveSubscriptionPlanResponse.getNextRenewal());
                    long renewalDate = date.getTime().getTime();
                    String dateString = localization.getDateFormattedLikeOSSettings(renewalDate);
                    msg = msg.replace("${EXPIRATION_DATE}", dateString);
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Error trying to parse and write next renewal in message. Next renewal value: " + saveSubscriptionPlanResponse.getNextRenewal(), e);
                }
            }
        }
        return msg;
    }

    /**
     * Reached after the login started in updateSucceeded when a credentials check was pending.
     */
    public void onLoginSuccessful() {
        screen.goToNextScreen();
    }

    private void updateFailed(Exception e) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Subscription update failed");
        }
        String message = getMessageFromThrowable(e);
        PlatformFactory.getDialogManager().showAlertDialog(screen, message);
    }

    /**
     * Maps a failure to user text: payment-required and I/O errors go into the update-failed
     * template, SAPI errors use the text for their code, and everything else gets the generic
     * error. Because the method is static, it reads localization from the Controller singleton.
     */
    public static String getMessageFromThrowable(Throwable e) {
        Localization localization = Controller.getInstance().getLocalization();
        if (e instanceof PaymentRequiredException) {
            String msg = StringUtil.replaceAll(localization.getLanguage("choosesubscription_msgUpdateFailed"),
                        "${MESSAGE}", localization.getLanguage("status_payment_required"));
            return msg;
        } else if (e instanceof IOException) {
            String msg = StringUtil.replaceAll(localization.getLanguage("choosesubscription_msgUpdateFailed"),
                        "${MESSAGE}", localization.getLanguage("status_network_error"));
            return msg;
        } else if (e instanceof SapiException.Unknown) {
            return localization.getLanguage("status_generic_error");
        } else if (e instanceof SapiException) {
            SapiException se = (SapiException)e;
            Log.info(TAG_LOG, "trying to get string for code " + se.getCode());
            String str = localization.getLanguageWithErrorCode(se.getCode());
            Log.info(TAG_LOG, "got " + str);
            // A code with no localized text yields an empty string, which falls back to the
            // generic error.
            return str.isEmpty()?localization.getLanguage("status_generic_error"): str;
        } else {
            return localization.getLanguage("status_generic_error");
        }
    }

    protected void addAvailableSubscriptionPlan(SubscriptionPlan plan) {
        if (activablePlans == null) {
            activablePlans = new Vector();
        }
        activablePlans.add(plan);
    }

    /**
     * Fetches plans and the current subscription off the caller's thread and hands the result to
     * the screen; any failure goes to initFailed.
     */
    private class InitSubscriptionsThread extends Thread {

        public InitSubscriptionsThread() {
        }

        public void run() {
            try {
                List<Plan> allPlans = subscriptionHandler.getAvailableSubscriptionPlans(true);

                // Only activatable plans go into the shared list, but the current plan is matched
                // later against all plans, so a plan that is no longer offered can still be shown
                // as current.
                List<Plan> activatablePlans = Observable.fromIterable(allPlans)
                        .filter(plan -> plan.getActivateable()).toList().blockingGet();

                // Cleared and refilled in place, so the list that other methods see stays the same
                // object.
                activablePlans.clear();
                activablePlans.addAll(activatablePlans);

                Plan activePlan = null;
                try {
                    currentPlanInfo = subscriptionHandler.getCurrentSubscriptionInfo();
                } catch (SapiException e) {
                    // As a free account has no current plan, this exception is expected
                    // and it is just ignored.
                    if (!e.getCode().equals("SUB-1002")) {
                        // Any other code aborts the load and reaches initFailed.
                        throw e;
                    }
                }
                // Since that we will display an updated quota value we need
                // to retrieved it after a subscription change has been done
                new AccountQuotaHandler(configuration).getAndUpdateAccountQuota();
                // No subscription: the screen gets the plans with null info.
                if (currentPlanInfo == null) {
                    screen.setSubscriptions(activablePlans, null);
                    return;
                }

                String name = currentPlanInfo.getPlan();
                for (Plan p: allPlans) {
                    if (name.equals(p.getName())) {
                        currentPlanInfo.setSubscriptionPlan((SubscriptionPlan)p);
                        break;
                    }
                }

                // if the current plan cannot be found (because the current
                // plan is not available to the user) retrieve it by name
                if (currentPlanInfo.getSubscriptionPlan() == null) {
                    activePlan = subscriptionHandler.getCurrentSubscriptionByPlan(name);
                    currentPlanInfo.setSubscriptionPlan((SubscriptionPlan)activePlan);
                }

                screen.setSubscriptions(activablePlans, currentPlanInfo);
            } catch(Exception e) {
                Log.error(TAG_LOG, "Failed to retrieve subscriptions", e);
                initFailed(e);
            }
        }


        /**
         * Reports a load failure; when the screen was opened with "updatePlan" it is also hidden.
         */
        private void initFailed(Exception e) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Subscriptions init failed");
            }
            String msg = localization.getLanguage("choosesubscription_msgGetSubscriptionFailed");
            displayManager.showMessage(screen, msg);

            if(action != null && action.equals("updatePlan")) {
                displayManager.hideScreen(screen);
            }
        }   
    }

    /**
     * Saves one plan in the background, with the progress dialog shown for the whole request.
     */
    protected class UpdateSubscriptionThread extends Thread {

        private Plan plan;

        public UpdateSubscriptionThread(Plan plan) {
            this.plan = plan;
        }

        public void run() {
            try {
                showProgressDialog(null);
                SubscriptionHandler.SaveSubscriptionPlanResponse saveSubscriptionPlanResponse = subscriptionHandler.saveSubscriptionPlan(plan);
                updateSucceeded(saveSubscriptionPlanResponse);
            } catch(Exception e) {
                Log.error(TAG_LOG, "Failed to change subscription", e);
                updateFailed(e);
            } finally {
                // Runs on success and failure alike, so the wait dialog is dismissed whether or
                // not the save worked.
                hideProgressDialog();
            }
        }

        protected void updateSucceeded(SubscriptionHandler.SaveSubscriptionPlanResponse saveSubscriptionPlanResponse) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Subscription update succeeded");
            }

            if (configuration.isCredentialsCheckPending()) {
                // A pending credentials check is completed with a login
                // once the subscription update has succeeded.
                PlatformFactory.createAuthenticationController(screen, controller, ChooseSubscriptionScreenController.this, PlatformFactory.getDialogManager()).login();
            }
            String msg = getMessageFromSaveSubscriptionPlanResponse(saveSubscriptionPlanResponse);
            String closeButtonLabel = localization.getLanguage("dialog_ok");
            // Dismissing the result with OK leaves the screen through exit.
            PlatformFactory.getDialogManager().showAlertDialog(screen, null, msg, closeButtonLabel, () -> getOuterController().exit());
        }

        private ChooseSubscriptionScreenController getOuterController() {
            return ChooseSubscriptionScreenController.this;
        }
    }

    /**
     * Cancels renewal of the current subscription in the background and reports either a fixed
     * success text or the mapped error.
     */
    protected class CancelSubscriptionThread extends Thread {

        public CancelSubscriptionThread() {
        }

        public void run() {
            try {
                showProgressDialog(null);
                subscriptionHandler.cancelSubscriptionPlan();
                updateSucceeded();
            } catch(Exception e) {
                Log.error(TAG_LOG, "Failed to change subscription", e);
                updateFailed(e);
            } finally {
                hideProgressDialog();
            }
        }

        protected void updateSucceeded() {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Subscription update succeeded");
            }
            String msg = localization.getLanguage("choosesubscription_msgUpdateSucceeded");
            String closeButtonLabel = localization.getLanguage("dialog_ok");
            PlatformFactory.getDialogManager().showAlertDialog(screen, null, msg, closeButtonLabel, () -> getOuterController().exit());
        }

        private ChooseSubscriptionScreenController getOuterController() {
            return ChooseSubscriptionScreenController.this;
        }
    }
}
