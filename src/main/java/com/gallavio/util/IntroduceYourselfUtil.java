/*
 * Gates a user-visible action on the profile. It asks the profile helper whether the user still
 * has to introduce themselves, and then either runs the action on the spot or hands it to the
 * display manager together with the introduce screen. The static builders produce the extras maps
 * that tell that screen which action it precedes and, for labels, which label is concerned.
 */
package com.gallavio.util;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Screen;
import com.gallavio.domain.profile.ProfileHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks a user with no first and last name to introduce themselves (the profile screen) before an
 * action that others get to see (joining a family or a shared album, sharing a label...). The
 * action runs at once when no introduction is needed, else when the profile screen returns.
 */
public class IntroduceYourselfUtil {

    private static final String TAG_LOG = "IntroduceYourselfUtil";

    /** Extras given to the profile screen: the action it stands before and the label concerned. */
    public static final String EXTRA_ACTION = "introduce_action";
    public static final String EXTRA_LABEL_TYPE = "introduce_label_type";
    public static final String EXTRA_LABEL_NAME = "introduce_label_name";

    public static final String ACTION_JOIN_FAMILY = "join_family";
    public static final String ACTION_JOIN_LABEL = "join_label";
    public static final String ACTION_LABEL = "label_action";

    private final Controller controller;

    private IntroduceYourselfUtil(Controller controller) {
        this.controller = controller;
    }

    /**
     * Each call makes a new instance bound to the Controller singleton; instances hold no other
     * state.
     */
    public static IntroduceYourselfUtil getNewInstance() {
        return new IntroduceYourselfUtil(Controller.getInstance());
    }

    /** True if the user has neither a first nor a last name in the profile. */
    public boolean isIntroduceScreenToShow() {
        ProfileHelper profileHelper = new ProfileHelper(controller);
        // Without a profile there is nothing to check, so the answer is false and callers run the
        // action directly.
        if (profileHelper.getProfileModel() == null) {
            Log.error(TAG_LOG, "No profile, the introduce screen is not shown");
            return false;
        }
        return profileHelper.shouldTheUserIntroduceHerself();
    }

    public void showIntroduceYourselfForAction(Screen screen, int requestCode, Runnable action) {
        // Opens the introduce screen, when needed, with no extras.
        showIntroduceYourselfForAction(screen, requestCode, action, null);
    }

    /**
     * Runs the action, after the profile screen (opened for the request code, with the extras)
     * if the user has to introduce themselves first.
     */
    public void showIntroduceYourselfForAction(Screen screen, int requestCode, Runnable action,
                                               Map<String, Object> extras) {
        if (isIntroduceScreenToShow()) {
            // The display manager keeps the action and the request code, so here the action is not
            // run.
            controller.getDisplayManager().showScreenForRunnable(Controller.ScreenID.INTRODUCE_YOURSELF_SCREEN_ID,
                    extras, requestCode, screen, action);
        } else {
            // Runs synchronously on the calling thread.
            action.run();
        }
    }

    public static Map<String, Object> getExtrasForJoinFamily() {
        // Each builder returns a new mutable map, so callers may add entries; EXTRA_ACTION always
        // holds one of the ACTION_ constants.
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put(EXTRA_ACTION, ACTION_JOIN_FAMILY);
        return extras;
    }

    public static Map<String, Object> getExtrasForJoinLabel(String labelType, String labelName) {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put(EXTRA_ACTION, ACTION_JOIN_LABEL);
        extras.put(EXTRA_LABEL_TYPE, labelType);
        extras.put(EXTRA_LABEL_NAME, labelName);
        return extras;
    }

    public static Map<String, Object> getExtrasForLabelActions(String labelType) {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put(EXTRA_ACTION, ACTION_LABEL);
        extras.put(EXTRA_LABEL_TYPE, labelType);
        return extras;
    }
}
