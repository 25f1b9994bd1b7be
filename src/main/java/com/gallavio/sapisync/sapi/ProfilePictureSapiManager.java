/*
 * Downloads profile pictures through SAPI: the signed-in user's own, a family member's, or a
 * member of a label. Each getter sends a GET to the photodownload action of profile/photo through
 * one SapiHandler, and the getters differ only in the detail parameters they attach. Each returns
 * the raw response bytes. Error responses are detected with SapiResultError, logged through
 * handleErrorInResponse and turned into null, as is any exception, so callers get either bytes or
 * null.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.util.Log;

import java.util.Vector;

public class ProfilePictureSapiManager implements IProfilePictureSapiManager {

    private static final String TAG_LOG = "ProfilePictureSapiManager";

    private SapiHandler sapiHandler;

    /**
     * Factory that wires the handler to the controller's current configuration and its credentials
     * provider; the public constructor lets a caller inject its own handler instead.
     */
    public static IProfilePictureSapiManager getNewInstance() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        SapiHandler sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
        return new ProfilePictureSapiManager(sapiHandler);
    }

    public ProfilePictureSapiManager(SapiHandler sapiHandler) {
        this.sapiHandler = sapiHandler;
    }

    @Override
    public byte[] getCurrentUserProfilePicture() {
        try {
            byte[] userPictureResponse = sapiHandler.query("profile/photo", "photodownload", "GET");

            if (SapiResultError.hasError(userPictureResponse)) {
                Log.error(TAG_LOG, () -> "Error getting account picture profile");
                handleErrorInResponse(userPictureResponse);
                // Returning null rather than the response keeps error bytes from reaching the
                // caller as picture data.
                return null;
            } else {
                Log.debug(TAG_LOG, () -> "Getting account picture profile went ok!");
                return userPictureResponse;
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error getting account picture profile", e);
        }
        return null;
    }

    @Override
    public byte[] getFamilyMemberProfilePicture(String familyMemberId) {
        try {
            Vector<String> details = new Vector<>();
            // Builds the query detail as key=value; for example, familyMemberId "42" gives
            // "familymember=42".
            String detail = String.format("%s=%s", "familymember", familyMemberId);
            details.addElement(detail);

            byte[] result = sapiHandler.query("profile/photo", "photodownload", details, "GET");
            if (SapiResultError.hasError(result)) {
                Log.error(TAG_LOG, () -> "Error getting family member picture profile");
                handleErrorInResponse(result);
                return null;
            } else {
                // An empty body is reported as null here, whereas the other two getters return an
                // empty array unchanged.
                return result.length == 0 ? null : result;
            }

        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Unable to get family member profile picture from server", e);
        }

        return null;
    }

    @Override
    public byte[] getLabelMemberProfilePicture(String labelId, String labelMember) {
        try {
            Vector<String> details = new Vector<>();
            String labelIdDetail = String.format("%s=%s", "labelid", labelId);
            details.addElement(labelIdDetail);
            String labelMemberDetail = String.format("%s=%s", "labelmember", labelMember);
            // Both details go in the same request, labelid first and labelmember second.
            details.addElement(labelMemberDetail);

            byte[] result = sapiHandler.query("profile/photo", "photodownload", details, "GET");
            if (SapiResultError.hasError(result)) {
                Log.error(TAG_LOG, () -> "Error getting account picture profile for label member");
                handleErrorInResponse(result);
                return null;
            } else {
                return result;
            }

        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error getting account picture profile for label member", e);
        }

        return null;
    }

    /**
     * Logs the parsed error only when one can be extracted from the response; otherwise the
     * caller's generic log line is the only record.
     */
    private void handleErrorInResponse(byte[] response) {
        SapiResultError error = SapiResultError.extractFromSapiResponse(response);
        if (error != null) {
            Log.error(TAG_LOG, error::toString);
        }
    }
}
