package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.push.PushHandlerFactory;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Controller for Push messages. Each message is handed over to the
 * handler chosen for it by the PushHandlerFactory.
 *
 * Update messages are "DIRECTED" to specific users. If the device is logged in
 * with another user, the message gets discarded. Messages without a recipient
 * are always accepted.
 *
 */
public class GCMController {

    private static final String TAG_LOG = GCMController.class.getSimpleName();

    /**
     * Before handling a push message, check if we are logged in with
     * the same userid to which the message is directed.
     *
     * @param userId the user the message is directed at
     * @return true is the message should be taken in to account
     */
    private static boolean isAcceptMessageFor(String userId) {
        // Messages without a recipient are accepted even when no user is logged in.
        if (userId == null) {
            Log.debug(TAG_LOG, "we got a message without a recipient, assuming it's ok.");
            return true;
        }

        Configuration config = Controller.getInstance().getConfiguration();
        // Comparison is exact and case-sensitive.
        return userId.equals(config.getProfileModel().getUserid());
    }

    /**
     * Retrieves the token from the google cloud messaging service and sends it
     * to the server. The token is saved in the configuration only if it was
     * sent to the server successfully.
     */

    public static void updateTokenAndSendToServer() {
        ProfileHelper profileHelper = new ProfileHelper(Controller.getInstance());
        updateTokenAndSendToServer(profileHelper);
    }

    protected static void updateTokenAndSendToServer(ProfileHelper profileHelper) {
        // The old token is cleared first, so a failed fetch or send leaves no token stored, never
        // a stale one.
        removeTokenFromConfig();
        try {
            String token =getToken();
            boolean tokenSentToServerSuccessfully = sendTokenToServer(token,profileHelper);
            if(tokenSentToServerSuccessfully) {
                saveTokenToConfig(token);
            }
        } catch (IOException e) {
            Log.info(TAG_LOG,"Unable to retrieve GCM token");
        }
    }

    /**
     * Any failure, not only I/O, is reported as false.
     */
    protected static boolean sendTokenToServer(String token, ProfileHelper profileHelper) {
        try {
            profileHelper.updateDeviceToken(token);
            return true;
        } catch (Exception e) {
            Log.info(TAG_LOG,"Unable to send GCM token to server");
            return false;
        }
    }

    protected static void removeTokenFromConfig() {
        saveTokenToConfig(null);
    }

    private static void saveTokenToConfig(String token) {
        Log.debug(TAG_LOG, "Saving token to config ");
        Controller.getInstance().getConfiguration().setGoogleCloudMessagingToken(token);
    }

    protected static String getToken() throws IOException{
        return PlatformFactory.getGoogleCloudMessagingTokenProvider().getToken();
    }

    /**
     * Called at push, it handles the given message
     *
     * @param type The type of the push message
     * @param userId The userId the push message is intended for
     */
    @Deprecated
    public static void handlePush(String type, String userId) {
        // Wraps the legacy arguments into the map form that handlePush(Map) reads.
        Map<String,Object> payload = new HashMap<String, Object>();
        payload.put("type", type);
        payload.put("userId", userId);
        handlePush(payload);
    }

    public static void handlePush(Map<String,?> payload) {
        Log.info(TAG_LOG, "handling push message with map " + payload);

        // Throws ClassCastException if "userId" holds something other than a String.
        String userId = (String) payload.get("userId");

        if (!isAcceptMessageFor(userId)) {
            Log.debug(TAG_LOG, "The message is for another user, discarding it");
            return;
        }

        PushHandlerFactory.getHandler(payload).run();
    }

}
