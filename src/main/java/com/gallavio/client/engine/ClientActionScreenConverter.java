/*
 * Translates a screen name from a client action into a controller screen ID, paired with an extras
 * Bundle for opening that screen.
 */
package com.gallavio.client.engine;

import android.os.Bundle;

import com.gallavio.client.controller.Controller;
import com.gallavio.util.Pair;

public class ClientActionScreenConverter {
    private static final String SETTINGS_UPLOAD = "settings-upload";
    private static final String PLAN_SUBSCRIPTION = "plan-subscription";
    private static final String FAMILY = "family";
    private static final String MY_CONNECTIONS = "myconnections";
    private static final String FREEUP_SPACE = "freeup-space";
    private static final String BACKUP_STATUS = "backup-status";

    /**
     * An unknown name gives a pair with a null screen ID, so callers must check for null. The
     * Bundle is always new and empty in this code. A null screenAction throws NullPointerException
     * in the String switch.
     */
    public static Pair<Controller.ScreenID, Bundle> getScreenIdFromAction(String screenAction) {
        Controller.ScreenID screenID;
        Bundle extras = new Bundle();
        switch (screenAction) {
            case SETTINGS_UPLOAD:
                screenID = Controller.ScreenID.WATCHFOLDER_SELECTION_SCREEN_ID;
                break;
            case PLAN_SUBSCRIPTION:
                screenID = Controller.ScreenID.CHOOSE_SUBSCRIPTION_SCREEN_ID;
                break;
            case FAMILY:
                screenID = Controller.ScreenID.FAMILY_SCREEN;
                break;
            case MY_CONNECTIONS:
                screenID = Controller.ScreenID.MY_CONNECTIONS_SCREEN_ID;
                break;
            case FREEUP_SPACE:
                // The "freeup-space" name maps to the expand-phone screen.
                screenID = Controller.ScreenID.EXPAND_PHONE_SCREEN_ID;
                break;
            case BACKUP_STATUS:
                // The "backup-status" name maps to the secure-stuff screen.
                screenID = Controller.ScreenID.SECURE_STUFF_SCREEN_ID;
                break;
            default:
                screenID = null;
                break;
        }
        Pair<Controller.ScreenID, Bundle> result = new Pair<>(screenID, extras);
        return result;
    }
}
