/*
 * Controls the terms-of-service screen, from the network check on accept through to the signup
 * screen. initScreen stores the screen that every later call shows messages on or navigates, so it
 * must run before nextScreen or onAcceptButtonClicked. Between onResume and onPause the controller
 * is registered on the bus for connectivity changes, and a change to a connected state reloads the
 * screen's web view. nextScreen reads the acceptance flag from the repository and either moves
 * forward or shows a generic error and logs out.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.source.ConnectivityChangeMessage;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.TermsOfServiceScreen;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.termsandcondition.repository.ITermsAndConditionRepository;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

public class TermsScreenController implements ScreenController, BusMessageHandler {
    private static final String TAG_LOG = TermsScreenController.class.getSimpleName();


    private final Controller controller;
    private final Configuration configuration;
    /**
     * Null until initScreen runs; receiveMessage checks for null, but nextScreen and
     * onAcceptButtonClicked dereference it directly.
     */
    private TermsOfServiceScreen termsScreen;
    private final DisplayManager displayManager;
    /**
     * Created once here; when the platform returns null, onAcceptButtonClicked treats the device
     * as connected.
     */
    private final NetworkStatus networkStatus;
    private final ITermsAndConditionRepository termsAndConditionRepository;

    /**
     * Creates a new TermsScreenController instance
     *
     * @param controller the Controller reference
     */
    public TermsScreenController(Controller controller, ITermsAndConditionRepository termsAndConditionRepository) {
        this.controller = controller;
        configuration = controller.getConfiguration();
        displayManager = controller.getDisplayManager();
        networkStatus = PlatformFactory.createNetworkStatus();
        this.termsAndConditionRepository = termsAndConditionRepository;
    }

    /**
     * Only records the screen; it has to be called before any method that uses termsScreen.
     */
    public void initScreen(TermsOfServiceScreen screen, String errorMessage) {
        this.termsScreen = screen;
    }

    /**
     * Logs the user out through the controller's logout handler; any exception is logged and
     * swallowed, so callers such as nextScreen carry on normally.
     */
    public void exitApp() {

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Exiting application");
        }
        try {
            controller.getLogoutHandler().logoutAccountSettingScreen();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot instantiate next screen", e);
        }
    }

    public void nextScreen() {

        // blockingGet waits on the calling thread until the repository delivers the acceptance
        // flag.
        if (!termsAndConditionRepository.isTermsAndConditionsAccepted().blockingGet()) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.debug(TAG_LOG, "Terms not accepted");
            }
            String generalErrorMessage = controller.getLocalization().getLanguage("share_error_generic_error");
            // The error message is shown before exitApp starts the logout, so it is raised on the
            // terms screen while that screen is still current.
            displayManager.showMessage(termsScreen, generalErrorMessage);
            exitApp();
        } else {
            this.termsScreen.goToNextScreen();
        }
    }

    /**
     * Pairs with onResume: connectivity messages reach receiveMessage only while the screen is
     * resumed.
     */
    public void onPause() {
        Bus.getInstance().unregisterMessageHandler(ConnectivityChangeMessage.class, this);
    }

    public void onResume(Screen screen) {
        Bus.getInstance().registerMessageHandler(ConnectivityChangeMessage.class, this);
    }

    public void onDestroy() {
    }

    public boolean runOnSeparateThread() {
        return true;
    }

    public void onAcceptButtonClicked(boolean rememberDecision) {

        // Only a known disconnected state blocks acceptance; a null status skips the check.
        if (networkStatus != null && !networkStatus.isConnected()) {
            displayManager.showMessage(termsScreen, controller.getLocalization().getLanguage("terms_and_conditions_network_error"));
        } else if (rememberDecision) {

            // Remembering the decision opens signup and then closes the terms screen; otherwise
            // the screen is asked to update the terms of use instead.
            displayManager.showScreen(Controller.ScreenID.SIGNUP_SCREEN_ID);
            termsScreen.finish();

        } else {
            termsScreen.updateTermsOfUse();
        }
    }

    public void receiveMessage(BusMessage baseMessage) {

        if (baseMessage instanceof ConnectivityChangeMessage) {

            // Reads a fresh status when the message arrives rather than the one cached in the
            // field, and again treats null as connected.
            NetworkStatus networkStatus = PlatformFactory.createNetworkStatus();
            if (Log.isLoggable(Log.TRACE)) {
                Log.debug(TAG_LOG, "ConnectivityChangeMessage received on TermsScreenController");
            }

            // The null check covers a message that arrives after onResume but before initScreen
            // has stored the screen.
            if ((networkStatus == null || networkStatus.isConnected()) && termsScreen != null) {
                reloadWebview();
            }
        }
    }

    private void reloadWebview() {
        termsScreen.reloadWebview();
    }
}
