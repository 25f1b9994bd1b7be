/*
 * Controls the login screen on top of AccountScreenController, keeping its setup and adding a
 * screen id and back handling. On back it clears the forced-logout warning, hides the login screen
 * and shows the previous screen in the flow, if there is one.
 */
package com.gallavio.client.controller;

import com.gallavio.client.ui.LoginScreen;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.util.Log;

public class LoginScreenController extends AccountScreenController{

    private static final String TAG_LOG = "LoginScreenController";

    public LoginScreenController(Controller controller, LoginScreen loginScreen, NetworkStatus networkStatus, DialogManager dialogManager) {
        super (controller, loginScreen, networkStatus, dialogManager);
    }

    @Override
    public void initScreen() {
        super.initScreen();
    }

    protected Controller.ScreenID getScreenId() {
        return Controller.ScreenID.LOGIN_SCREEN_ID;
    }

    public LoginScreen getLoginScreen() {
        return (LoginScreen)screen;
    }

    /**
     * The warning is cleared before navigating, even if navigation then fails; with an undefined
     * previous screen it only hides. Returns true on success and false after logging when hiding
     * or showing throws.
     */
    public boolean backPressed() {
        configuration.setForceLogoutWarning(false);

        Controller.ScreenID backScreenID = getPreviousScreenInFlow();
        try {
            displayManager.hideScreen(getLoginScreen());
            if (backScreenID != Controller.ScreenID.UNDEFINED_SCREEN_ID) {
                displayManager.showScreen(backScreenID);
            }
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot show previous screen: " + backScreenID);
            return false;
        }
    }

}
