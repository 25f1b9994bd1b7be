package com.gallavio.sapi;

/**
 * Server error codes, compared against the error code returned in a failed response.
 */
public interface Errors {

  /**
   * The prefix stays the same across all profile codes. The thousands digit groups them: 1xxx
   * account and device, 2xxx OTA and sync, 3xxx contacts, 4xxx profile picture, 5xxx comments.
   */
  interface Profile {
    /**
     * Defines an unknown error.
     */
    String PRO_UNKNOWN_ERROR = "PRO-1000";

    /**
     * Defines missing values for one or more of the required parameters.
     */
    String PRO_MISSING_PARAMETER = "PRO-1001";

    /**
     * Defines that the associated user id doesn't exist.
     */
    String PRO_USER_NOT_FOUND = "PRO-1101";

    /**
     * Defines that no user id has been set.
     */
    String PRO_MISSING_USER_ID = "PRO-1102";

    /**
     * Defines that deviceid associated to the current credentials doesn't exist.
     */
    String PRO_DEVICE_NOT_FOUND = "PRO-1104";

    /**
     * Defines that a device with the provided ID already exists on the parent account.
     */
    String PRO_DEVICE_ALREADY_EXISTING = "PRO-1105";

    /**
     * Defines that the user ID to be created is invalid.
     */
    String PRO_INVALID_USERID = "PRO-1106";

    /**
     * Defines that the email specified is already in use by another account,
     * Used on user creation.
     */
    String PRO_EMAIL_ALREADY_EXISTING = "PRO-1107";

    /**
     * Defines that the user is attempting to create a device ID with invalid characters.
     * Used on create new device.
     */
    String PRO_INVALID_DEVICE_ID = "PRO-1108";

    /**
     * Defines that the email specified is not associated to any account.
     */
    String PRO_EMAIL_NOT_FOUND = "PRO-1110";

    /**
     * Defines that the user is attempting to associate a device with telephony
     * functionalities to an account that does not have the permissions to use that device.
     */
    String PRO_UNSUPPORTED_PHONE = "PRO-1111";

    /**
     * Defines that the user account failed to be deleted.
     */
    String PRO_INVALID_DELETE = "PRO-1112";

    /**
     * Defines that the user id specified is already in use by another account,
     * or has been reserved for future use.
     */
    String PRO_USERID_ALREADY_EXISTING = "PRO-1113";

    /**
     * Defines that the user is attempting to add a device without providing a valid carrier ID.
     */
    String PRO_INVALID_CARRIER_ID = "PRO-1114";

    /**
     * Defines that the user is attempting to add a device with an invalid password.
     */
    String PRO_INVALID_PASSWORD = "PRO-1115";

    /**
     * Defines that the user is attempting to add a device with an invalid ID, phone number or password.
     */
    String PRO_INVALID_ADD_DEVICE = "PRO-1116";

    /**
     * Defines that multiple users exist with the specified phone number,
     * and no user id has been supplied to allow picking the proper account.
     */
    String PRO_MULTIPLE_USERS = "PRO-1118";

    /**
     * Defines that it is not possible to determine the current timezone.
     */
    String PRO_INVALID_CONVERT_TZ = "PRO-1120";

    /**
     * Defines that the email format is incorrect.
     */
    String PRO_INVALID_EMAIL = "PRO-1122";

    /**
     * Defines that the captcha is invalid.
     */
    String PRO_INVALID_CAPTCHA = "PRO-1126";

    /**
     * Defines that the phone ID is invalid.
     */
    String PRO_INVALID_PHONE_ID = "PRO-1128";

    /**
     * Defines that multiple users exist with the specified email.
     */
    String PRO_MULTIPLE_ACCOUNTS_FOR_EMAIL = "PRO-1129";

    /**
     * Defines that the component name is invalid when creating a reset request.
     */
    String PRO_INVALID_COMPONENT = "PRO-1130";

    /**
     * Defines that the old password was incorrect.
     */
    String PRO_INCORRECT_PASSWORD_OLD = "PRO-1131";

    /**
     * Defines that no matched has been found for the recovery between userId, phone number or email.
     */
    String PRO_UNABLE_TO_RETRIEVE_USER_INFO = "PRO-1132";

    /**
     * Defines that an expired or invalid password reset token has been provided.
     */
    String PRO_INVALID_RESET_TOCKE = "PRO-1133";

    /**
     * Defines that attempting to change your phone number is not allowed (when the passcode has already been activated).
     */
    String PRO_CHANGE_PHONE_NOT_ALLOWED = "PRO-1134";

    /**
     * Defines that the communication channel parameters are invalid.
     */
    String PRO_INVALID_COMM_CHANNEL = "PRO-1135";

    /**
     * Defines that multiple users exist with the specified phone number.
     */
    String PRO_MULTIPLE_ACCOUNTS_FOR_MSISDN = "PRO-1136";

    /**
     * Defines that the terms and conditions have not been accepted yet.
     */
    String PRO_TERMS_NOT_ACCEPTED_YET = "PRO-1137";

    /**
     * Defines that it is not possible to delete or disable a user with administrator role.
     */
    String PRO_INVALID_ADMIN_DELETE_OR_DISABLE = "PRO-1138";

    /**
     * Defines that the single sign-on is not available for this user.
     */
    String PRO_UNAVAILABLE_SSO = "PRO-1140";

    /**
     * Defines that the single sign-on is invalid for this user.
     */
    String PRO_NO_SSO = "PRO-1141";

    /**
     * Defines that changing your email id via user profile API is not allowed (so applies on a call that has already been without that activation code).
     */
    String PRO_CHANGE_EMAIL_NOT_ALLOWED = "PRO-1142";

    /**
     * Defines that a user ID or an activation code is needed in order to activate the account.
     */
    String PRO_MISSING_USER_ID_OR_ACTIVATION_CODE = "PRO-1143";

    /**
     * Defines that the activation code is invalid.
     */
    String PRO_INVALID_ACTIVATION_CODE = "PRO-1144";

    /**
     * Defines that an error occurs activating the user account.
     */
    String PRO_ERROR_ACTIVATING_USER = "PRO-1145";

    /**
     * Defines that a user cannot change his own role even if he is an admin.
     */
    String PRO_INVALID_USER_ROLE_CHANGE_ADM = "PRO-1147";

    /**
     * Defines that a user who is a customer support representative cannot change the role associated to any other admin account.
     */
    String PRO_INVALID_USER_ROLE_CHANGE_CSR = "PRO-1148";

    /**
     * Defines that contact import is not supported.
     */
    String PRO_CONTACT_IMPORT_NOT_SUPPORTED = "PRO-3001";

    /**
     * Defines that the configuration of mobile phones through OTA settings emails is not supported.
     */
    String PRO_OTA_CONF_NOT_SUPPORTED = "PRO-2001";

    /**
     * Defines that OTA conf messages were not sent because the user reached the max number of messages per period.
     */
    String PRO_NO_MORE_SMS = "PRO-2002";

    /**
     * Defines that no devices that need to be configured has been found.
     */
    String PRO_NO_DEVICE_TO_CONFIGURE = "PRO-2003";

    /**
     * Defines that the synchronization source has not been found.
     */
    String PRO_SYNC_SOURCE_NOT_FOUND = "PRO-2004";

    /**
     * Defines that the UI Mode is not recognized.
     */
    String PRO_INVALID_UI_MODE = "PRO-2005";

    /**
     * Defines that an invalid value has been supplied for the Enable Sync parameter.
     */
    String PRO_INVALID_SYNC_TYPE = "PRO-2006";

    /**
     * Defines that the profile picture does not exist.
     */
    String PRO_PROFILE_PICTURE_NOT_FOUND = "PRO-4001";

    /**
     * Defines that an invalid or non-existing profile picture has been specified.
     */
    String PRO_INVALID_PROFILE_PICTURE = "PRO-4002";

    /**
     * Defines that commenting on the entry is too long.
     */
    String PRO_COMMENT_TOO_LONG = "PRO-5101";

    /**
     * Defines that the use of commenting features is not available to you.
     */
    String PRO_UNSUPPORTED_FEATURE = "PRO-5102";
  }
}
