package com.gallavio.client.localization;

import com.gallavio.sapisync.SapiException;
import com.gallavio.util.StringUtil;

/**
 * Utility functions for Localization
 *
 */
public class LocalizationUtils {

    /**
     * Gets the language message for a specific exception
     * @param e the exception to describe
     * @param localization the localization to use
     * @return String the language message
     */
    public static String getMessageFromException(Exception e, Localization localization) {
        // The generic error is the default for any exception that is not a SapiException and for
        // any unmatched code.
        String language = localization.getLanguage("status_generic_error");

        if (e instanceof SapiException) {
            SapiException sapiExc = (SapiException) e;
            if ("HTTP-401".equals(sapiExc
                    .getCode())) {
                language = localization.
                        getLanguage("status_invalid_credentials");
            } else if ("NO_CONNECTION".equals(sapiExc
                    .getCode())
                    || "HTTP-400".equals(sapiExc
                    .getCode())) {
                language = localization.
                        getLanguage("status_network_error");
            } else if ("HTTP-402".equals(sapiExc
                    .getCode())) {
                language = localization.
                        getLanguage("status_payment_required");
            } else if ("HTTP-403".equals(sapiExc
                    .getCode())) {
                language = localization.
                        getLanguage("status_user_disabled");
            } else if ("PRO-1122".equals(sapiExc
                    .getCode())) {
                language = localization.
                        getLanguage("emailrequestscreen_msgInvalidEmail");
            }
        }
        return language;
    }

    /**
     * Get the message looking for the APP_NAME tag inside and replacing it
     * with the value retrieved for the key 'app_name'
     * @param localization the localization singleton
     * @param stringKey the language identifier
     * @return the message with the replacement done
     */
    public static String getMessageWithAppName(Localization localization,
            String stringKey) {
        String msg = localization.getLanguage(stringKey);
        // Every occurrence of the literal "${APP_NAME}" is replaced with the localized "app_name"
        // string.
        return StringUtil.replaceAll(msg, "${APP_NAME}",
                localization.getLanguage("app_name"));
    }
}
