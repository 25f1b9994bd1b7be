/*
 * Decides which startup phase follows a finished screen. It reads stored flags from the
 * configuration and customization, terms acceptance from the repository, and a purchase check
 * supplied as a Single. getNextScreenInFlow is the only entry point, and it joins a fixed chain:
 * credential check, terms, purchase, pending email request, then HOME. Each step waits with
 * blockingGet, so the answer is synchronous and the calling thread waits for the repository and
 * checker.
 */
package com.gallavio.client.ui.startupflow;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.customization.Customization;
import com.gallavio.functional.Supplier;
import com.gallavio.termsandcondition.repository.ITermsAndConditionRepository;
import com.gallavio.util.Log;

import io.reactivex.Single;

class AppFlowNavigator {

    private static final String TAG_LOG = "AppFlowNavigator";

    /**
     * None of the methods here ever return SPLASH.
     */
    enum StartupPhase {
        HOME,
        UNDEFINED,
        TERMS_OF_SERVICE,
        SPLASH,
        LOGIN,
        WELCOME,
        EMAIL_REQUEST,
        PURCHASE_SINGLE_PLAN
    }

    private final Configuration configuration;
    private final Customization customization;
    private final ITermsAndConditionRepository termsAndConditionsRepository;
    /**
     * Called again on every purchase check; emitting true sends the flow to the single-plan
     * purchase screen.
     */
    private final Supplier<Single<Boolean>> checker;

    AppFlowNavigator(Configuration configuration,
                     Customization customization,
                     Supplier<Single<Boolean>> checker,
                     ITermsAndConditionRepository termsAndConditionsRepository) {
        this.configuration = configuration;
        this.customization = customization;
        this.checker = checker;
        this.termsAndConditionsRepository = termsAndConditionsRepository;
    }

    /**
     * Any screen not listed yields UNDEFINED. Leaving the terms screen goes straight to the email
     * check and skips the purchase check that the login and welcome screens pass through.
     */
    StartupPhase getNextScreenInFlow(Controller.ScreenID currentScreenId) {
        switch (currentScreenId) {
            case TERMS_OF_SERVICE_SCREEN_ID:
                return checkEmailRequest();
            case LOGIN_SCREEN_ID:
            case SIGNUP_SCREEN_ID:
            case OAUTH2_WEBVIEW_SCREEN_ID:
            case MOBILECONNECT_LOGIN_SCREEN:
            case SSO_LOGIN_SCREEN_ID:
            case WELCOME_SCREEN_ID:
                return checkTOS();
            case SPLASH_SCREEN_ID:
                return checkCredentialAndGetNextScreen();
            case EMAIL_REQUEST_SCREEN_ID:
                return StartupPhase.HOME;
            default:
                return StartupPhase.UNDEFINED;
        }
    }

    private StartupPhase checkTOS() {
        if (!isAcceptedTermsAndConditions()) {
            return StartupPhase.TERMS_OF_SERVICE;
        }

        return checkPurchaseUponSignup();
    }

    /**
     * Waits until the repository's Single emits and logs the value before returning it.
     */
    private Boolean isAcceptedTermsAndConditions() {
        Boolean isAcceptedTnC = termsAndConditionsRepository
                .isTermsAndConditionsAccepted()
                .blockingGet();

        Log.info(TAG_LOG, "terms and conditions from repository: " + isAcceptedTnC);

        return isAcceptedTnC;
    }

    /**
     * onErrorReturnItem sits after map, so an error from the checker, or one thrown while mapping,
     * becomes UNDEFINED; false falls through to the email check.
     */
    private StartupPhase checkPurchaseUponSignup() {
        return checker.get()
                .map(shouldBeShown -> shouldBeShown ?
                        StartupPhase.PURCHASE_SINGLE_PLAN : checkEmailRequest())
                .doOnError(e -> Log.error("error checking if we need to show purchase screen"))
                .onErrorReturnItem(StartupPhase.UNDEFINED)
                .blockingGet();
    }

    /**
     * While credentials are pending, LOGIN needs both a default auth type of 0 and a forced-logout
     * warning; anything else goes to WELCOME.
     */
    private StartupPhase checkCredentialAndGetNextScreen() {
        if (configuration.isCredentialsCheckPending()) {
            if (customization.getAuthTypeDefault() == 0
                    && configuration.isForceLogoutWarning()) {
                return StartupPhase.LOGIN;
            } else {
                return StartupPhase.WELCOME;
            }
        }
        return checkTOS();
    }

    /**
     * Both flags must be true to show the email request.
     */
    private StartupPhase checkEmailRequest() {
        if (customization.isEmailRequestScreenEnabled() && configuration.getEmailRequestPending()) {
            return StartupPhase.EMAIL_REQUEST;
        }

        return StartupPhase.HOME;
    }
}
