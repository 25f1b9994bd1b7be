/*
 * Turns the navigator's next phase into an Android Intent for the matching screen. The navigator
 * is built from the constructor arguments and asked again on every call. A static phase-to-screen
 * map and the DisplayManager then resolve the activity class. PURCHASE_SINGLE_PLAN is not in the
 * map, so it takes its intent from PurchaseSinglePlan's builder instead. apply runs the flow as if
 * the splash screen had just finished, and withClearStack decides whether a HOME intent is
 * decorated to clear the back stack.
 */
package com.gallavio.client.ui.startupflow;

import android.content.Context;
import android.content.Intent;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.ui.ClearStackIntentDecorator;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.functional.Function;
import com.gallavio.functional.Supplier;
import com.gallavio.termsandcondition.repository.ITermsAndConditionRepository;
import com.gallavio.ui.purchaseuponsignup.PurchaseSinglePlan;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplier that given an android Context provides an Intent to navigate to the next screen in
 * the "startup" flow.
 */
public class StartupFlowIntentSupplier implements Function<Context, Intent> {

    /**
     * Filled once when the class loads and shared by every instance; with no PURCHASE_SINGLE_PLAN
     * entry, that phase is handled before getIntent runs.
     */
    private static final Map<AppFlowNavigator.StartupPhase, Controller.ScreenID> map = createMap();

    private final DisplayManager displayManager;
    private final AppFlowNavigator appFlowNavigator;

    /**
     * Starts true, so HOME intents are decorated unless withClearStack(false) is called; other
     * screens are never affected.
     */
    private boolean isClearStackRequired = true;

    public StartupFlowIntentSupplier(Configuration configuration,
                                     Customization customization,
                                     DisplayManager displayManager,
                                     Supplier<Single<Boolean>> checker,
                                     ITermsAndConditionRepository termsAndConditionsRepository) {
        this.appFlowNavigator = new AppFlowNavigator(configuration,
                                                     customization,
                                                     checker,
                                                     termsAndConditionsRepository);
        this.displayManager = displayManager;
    }

    private static Map<AppFlowNavigator.StartupPhase, Controller.ScreenID> createMap() {
        Map<AppFlowNavigator.StartupPhase, Controller.ScreenID> m = new HashMap<>();
        m.put(AppFlowNavigator.StartupPhase.HOME, Controller.ScreenID.HOME_SCREEN_ID);
        m.put(AppFlowNavigator.StartupPhase.LOGIN, Controller.ScreenID.LOGIN_SCREEN_ID);
        m.put(AppFlowNavigator.StartupPhase.SPLASH, Controller.ScreenID.SPLASH_SCREEN_ID);
        m.put(AppFlowNavigator.StartupPhase.WELCOME, Controller.ScreenID.WELCOME_SCREEN_ID);
        m.put(AppFlowNavigator.StartupPhase.EMAIL_REQUEST, Controller.ScreenID.EMAIL_REQUEST_SCREEN_ID);
        m.put(AppFlowNavigator.StartupPhase.TERMS_OF_SERVICE, Controller.ScreenID.TERMS_OF_SERVICE_SCREEN_ID);
        m.put(AppFlowNavigator.StartupPhase.UNDEFINED, Controller.ScreenID.UNDEFINED_SCREEN_ID);
        return m;
    }

    /**
     * Returns this for chaining after the constructor; every later getIntent call reads the new
     * setting.
     */
    public StartupFlowIntentSupplier withClearStack(boolean enabled) {
        this.isClearStackRequired = enabled;
        return this;
    }

    /**
     * The navigator call sits outside the try, so its exceptions pass through unwrapped. Only a
     * RuntimeException thrown while building the intent is rewrapped, with the phase and starting
     * screen in the message, for example "phase HOME current screen id is SPLASH_SCREEN_ID", and
     * the original kept as cause.
     */
    public Intent getIntentForNextScreen(Controller.ScreenID initialScreenId,
                                         Context context) {

        AppFlowNavigator.StartupPhase startupPhase = appFlowNavigator
                .getNextScreenInFlow(initialScreenId);

        try {
            if (startupPhase == AppFlowNavigator.StartupPhase.PURCHASE_SINGLE_PLAN) {
                return PurchaseSinglePlan.getIntentBuilder().build(context);
            }

            return getIntent(startupPhase, context);

        } catch (RuntimeException e) {
            throw new RuntimeException("error trying to generate intent for phase " + startupPhase
                                               + " current screen id is " + initialScreenId, e);
        }
    }

    /**
     * UNDEFINED maps to UNDEFINED_SCREEN_ID and goes to the DisplayManager like any other screen.
     */
    private Intent getIntent(AppFlowNavigator.StartupPhase startupPhase, Context context) {
        Controller.ScreenID screenID = map.get(startupPhase);
        Intent intent = new Intent(context, displayManager.getScreenClass(screenID));

        if (screenID == Controller.ScreenID.HOME_SCREEN_ID && isClearStackRequired) {
            ClearStackIntentDecorator.decorate(intent);
        }
        return intent;
    }

    /**
     * The splash screen counts as the one just finished, so the credential check runs first.
     */
    @Override
    public Intent apply(Context context) {
        return getIntentForNextScreen(Controller.ScreenID.SPLASH_SCREEN_ID, context);
    }
}
